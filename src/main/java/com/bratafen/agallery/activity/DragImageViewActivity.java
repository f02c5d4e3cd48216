/*
 * Shows one local image full screen in a PhotoView, decoding it through CompressHelper. The image
 * path, the list of sibling paths and the index come from Intent extras that ImageGridAdapter sets
 * when a thumbnail is tapped.
 */
package com.bratafen.agallery.activity;

import android.app.Activity;
import android.os.Bundle;

import com.bratafen.Engine.AACommonUtil;
import com.bratafen.agallery.utils.CompressHelper;
import com.bm.library.Info;
import com.bm.library.PhotoView;

import java.io.File;
import java.util.ArrayList;

public class DragImageViewActivity extends Activity
{
	public static final String LOCAL_IMAGE_PATH = "LOCAL_IMAGE_PATH";
	public static final String IMAGE_INDEX = "IMAGE_INDEX";
	public static final String SELECT_IMAGE_PATH = "SELECT_IMAGE_PATH";

	private int m_nIndex;

	private ArrayList<String> m_localPaths;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int resId = 0;
		resId = AACommonUtil.GetResIDName("photoview_activity_drag_image_view", "layout", this);
		setContentView(resId);
		resId = AACommonUtil.GetResIDName("img", "id", this);
		PhotoView iv = (PhotoView) this.findViewById(resId);
		// Must be non-null, because new File(null) throws a NullPointerException.
		String sourcePath = getIntent().getStringExtra(DragImageViewActivity.SELECT_IMAGE_PATH);
		m_localPaths = getIntent().getStringArrayListExtra(DragImageViewActivity.LOCAL_IMAGE_PATH);
		// Defaults to 0 when the extra is missing; the list and the index are kept in fields, and
		// onCreate itself displays only sourcePath.
		m_nIndex = getIntent().getIntExtra(DragImageViewActivity.IMAGE_INDEX, 0);
		iv.setImageBitmap(CompressHelper.getDefault(this).compressToBitmap(new File(sourcePath)));
		iv.enable();
		Info info = iv.getInfo();
		iv.animaFrom(info);
		iv.animaTo(info, new Runnable()
		{
			@Override
			public void run()
			{
			}
		});
		// Animation length in milliseconds.
		iv.setAnimaDuring(200);
		iv.getAnimaDuring();
	}
}
