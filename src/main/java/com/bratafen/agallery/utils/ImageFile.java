package com.bratafen.agallery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

public class ImageFile
{
	/**
	 * A width x height thumbnail of the image file, centre-cropped, or null when it can't be
	 * decoded.
	 */
	public static Bitmap getImageThumbnail(Context context, String imagePath, int width, int height)
	{
		// Sampled no smaller than the thumbnail so that it is cropped, not enlarged.
		// OPTIONS_RECYCLE_INPUT frees the sampled bitmap.
		Bitmap bitmap = CompressHelper.decodeSampled(imagePath, width, height);
		if (bitmap == null)
		{
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
