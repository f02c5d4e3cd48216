package com.bratafen.agallery.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

// SKELETON: to be written
public class CompressHelper {
	public static CompressHelper getDefault(Context context) { return new CompressHelper(); }
	public Bitmap compressToBitmap(File file) { return null; }
}
