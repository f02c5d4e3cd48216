package com.bratafen.agallery.utils;

import android.content.Context;
import android.graphics.Bitmap;

// SKELETON: to be written
public class ImageFile {
	public static Bitmap getImageThumbnail(Context context, String imagePath, int width, int height) { return null; }
}
