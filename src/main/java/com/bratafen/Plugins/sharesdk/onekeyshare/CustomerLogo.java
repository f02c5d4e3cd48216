package com.bratafen.Plugins.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Groups a bitmap, a text label and a click listener as one plain data record with public fields.
 */
public class CustomerLogo {
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
}
