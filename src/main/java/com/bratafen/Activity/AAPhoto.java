/*
 * Lets the Unity side pick an image from the device gallery and reports the outcome through the
 * driver's bridge. onCreate reads an image name from the launching intent, builds a root path from
 * the package name, and immediately starts the system pick activity. onActivityResult then
 * resolves the chosen URI to a file path through the media content provider and sends either
 * success plus that path or a failure code on the photo-picture channel, then finishes. A back
 * press sends a cancel instead.
 */
package com.bratafen.Activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.bratafen.AADriver;
import com.bratafen.Engine.AACommon;
import com.bratafen.Engine.AACommon.ENUM_MOGO_BRIDGE;
import com.bratafen.Engine.AACommon.ENUM_NORMAL_RESULT;
import com.bratafen.Engine.AACommon.ENUM_PICTURE_RESULT;
import com.bratafen.Engine.AAImageUtil;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AAPhoto extends Activity {

	/**
	 * Singleton driver that supplies the logger and bridge; it is fetched in onCreate, so every
	 * later callback depends on onCreate having run first.
	 */
	private AADriver			m_Driver;
	private String				m_ImageName;
	private String				m_ImageRootPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		m_Driver = AADriver.GetInstance();
		
		m_ImageName = getIntent().getStringExtra(AACommon.PICTURE_CAREMA);
		// An absent or empty extra falls back to the default name, which __SavePicture uses as the
		// output file name.
		if(m_ImageName == null || m_ImageName.isEmpty())
		{
			m_ImageName = AACommon.DEFAULT_PICTURE_NAME;
			m_Driver.GetLogger().Info("AAPhoto:onCreate m_ImageName is null");
		}
		
		String strPackgeName = getApplicationInfo().packageName;
		m_ImageRootPath = String.format(AACommon.PICTURE_FMT, strPackgeName);
		//call android Photo
		Intent intent = new Intent(Intent.ACTION_PICK,null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, AACommon.IMAGE_UNSPECIFIED);
		// This request code must match the check in onActivityResult, or the picked result is
		// ignored.
		startActivityForResult(intent, AACommon.DEFAULT_INT_VALUE);		
	}

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first event of a held back key sends the cancel, so holding the key does
			// not send repeated cancels; super then handles the back press as usual.
			if(event.getRepeatCount() == 0){
				m_Driver.GetBridge().UnitySendMessage(ENUM_MOGO_BRIDGE.eBridge_PhotoPicture,ENUM_PICTURE_RESULT.eResult_Cancel.toString()); 
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override 
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		if(requestCode == AACommon.DEFAULT_INT_VALUE)
		{
			// A missing intent or URI, as when nothing was chosen, is reported as a failure.
			if(null != data && null != data.getData())
			{
				// 获得图片的uri
				Uri originalUri = data.getData();
				String path = __GetAbsoluteImagePath(originalUri);
				m_Driver.GetLogger().Info(path);
				String strParam = ENUM_PICTURE_RESULT.eResult_Success.toString();
				// The message is the success token, the separator, then the path; if the lookup
				// returned null, string concatenation appends the text null.
				strParam += AACommon.STATUS_CALLBACKSP;
				strParam += path;
				m_Driver.GetBridge().UnitySendMessage(ENUM_MOGO_BRIDGE.eBridge_PhotoPicture,strParam);
			}
			else
			{
				m_Driver.GetBridge().UnitySendMessage(ENUM_MOGO_BRIDGE.eBridge_PhotoPicture,ENUM_NORMAL_RESULT.eResult_Failed.toString());
			}
			setResult(requestCode,data);
			finish();
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Asks the provider for the DATA column of the URI. A null cursor or a missing column falls
	 * back to the URI's own path, and an empty cursor leaves the result null.
	 */
	private String __GetAbsoluteImagePath(Uri uri) {
		if (null == uri)
		{
			return null;
		}

		String res = null;
		String[] proj = { MediaStore.Images.ImageColumns.DATA };

		Cursor cursor = getContentResolver().query(uri, proj, null, null,null);

		if (null == cursor) {
			// no cursor: fall back to the uri's own path
			m_Driver.GetLogger().Info("AAPhoto:__GetAbsoluteImagePath cursor is null");
			res = uri.getPath();
		} else {
			if (cursor.moveToFirst()) {
				// no data column: fall back to the uri's own path as well
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				res = column_index < 0 ? uri.getPath() : cursor.getString(column_index);
			}
			cursor.close();
		}
		m_Driver.GetLogger().Info("AAPhoto:__GetAbsoluteImagePath res = " + res);
		return res;
	}

	/**
	 * Decodes the full bitmap through the content resolver and writes it under the external
	 * storage root as m_ImageName; returns false on a null bitmap or an IO exception.
	 */
	private boolean __SavePicture(Uri originalUri)
	{
		ContentResolver resolver = getContentResolver(); 
		try { 
			// 使用ContentProvider通过URI获取原始图片 
			Bitmap photo = MediaStore.Images.Media.getBitmap(resolver, originalUri); 
			if(photo == null)
			{
				return false;
			}
			String path = Environment.getExternalStorageDirectory() + "/" ;
			m_Driver.GetLogger().Info(path + m_ImageName);
			AAImageUtil.SavePicture(photo,path,m_ImageName);
			// Frees the bitmap's pixel memory right after saving; the bitmap must not be touched
			// afterwards.
			photo.recycle();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
