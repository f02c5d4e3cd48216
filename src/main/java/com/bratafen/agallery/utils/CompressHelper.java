package com.bratafen.agallery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Decodes image files scaled down so that neither side is longer than the screen's longer side.
 */
public class CompressHelper
{
	private static CompressHelper instance;

	private final int maxSize;

	private CompressHelper(Context context)
	{
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For example, a 1080x1920 display gives 1920 for both sides.
		maxSize = Math.max(dm.widthPixels, dm.heightPixels);
	}

	public static CompressHelper getDefault(Context context)
	{
		if (instance == null)
		{
			// The first caller's display decides maxSize; contexts passed later are ignored.
			instance = new CompressHelper(context);
		}
		return instance;
	}

	/**
	 * The file as a Bitmap no larger than maxSize x maxSize, or null when it can't be decoded.
	 */
	public Bitmap compressToBitmap(File file)
	{
		// Sampling leaves the image at least maxSize on a side, so a second, exact scale may still
		// be needed.
		Bitmap bitmap = decodeSampled(file.getPath(), maxSize, maxSize);
		if (bitmap == null)
		{
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width <= maxSize && height <= maxSize)
		{
			return bitmap;
		}
		// With maxSize 1920, an 8000x6000 file samples to 4000x3000 and scales by 0.48 to
		// 1920x1440.
		float scale = (float) maxSize / Math.max(width, height);
		// A side of at least 1 keeps very thin images valid; createScaledBitmap rejects zero
		// sizes.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
		bitmap.recycle();
		return scaled;
	}

	/**
	 * The file decoded with the largest power-of-two subsampling that still leaves it at least
	 * width x height (the whole image when it is smaller), or null when it can't be decoded.
	 */
	static Bitmap decodeSampled(String path, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The bounds pass leaves -1 or 0 for a file that can't be read.
		if (options.outWidth <= 0 || options.outHeight <= 0)
		{
			return null;
		}
		int sampleSize = 1;
		// Halves only while both sides stay at or above the target. A 4000x3000 file for 500x500
		// stops at 4 and gives 1000x750.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height)
		{
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
