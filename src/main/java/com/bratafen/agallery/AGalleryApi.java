/*
 * Opens the photo album screen from any Context with a plain explicit Intent that carries no
 * extras and expects no result.
 */
package com.bratafen.agallery;

import android.content.Context;
import android.content.Intent;

import com.bratafen.agallery.activity.MainPhotoAibumActivity;

public class AGalleryApi {
	
	public static void startPreviewPhoto(Context context){
		Intent intent = new Intent(context,  MainPhotoAibumActivity.class);
		context.startActivity(intent);
	}
	

}
