/*
 * Shows all images of one bucket in a grid. onCreate reads the image list, the already selected
 * paths and the quality flag from the launching Intent. initView then hands them to an
 * ImageGridAdapter, whose per-image click opens the full-screen viewer.
 */
package com.bratafen.agallery.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bratafen.Engine.AACommonUtil;
import com.bratafen.agallery.adapter.ImageGridAdapter;
import com.bratafen.agallery.model.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是显示一个文件夹里面的所有图片时的界面
 */
public class PhotoAibumImageGridActivity extends Activity
{
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	public static final String EXTRA_IMAGE_ISHIGH = "isHigh";

	private boolean isImageHigh = false;
	private List<ImageItem> dataList;
	private ArrayList<String> selectedImagePaths;
	private GridView gridView;
	private ImageGridAdapter adapter;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int resId = 0;
		resId = AACommonUtil.GetResIDName("photoview_activity_photo_aibum_image_grid", "layout", this);
		setContentView(resId);
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(PhotoAibumImageGridActivity.EXTRA_IMAGE_LIST);
		selectedImagePaths = (ArrayList<String>) getIntent().getSerializableExtra(MainPhotoAibumActivity.SELECTED_IMAGE_LIST);
		// getExtras() is non-null when this screen is started from MainPhotoAibumActivity, which
		// always adds "isHigh"; a missing key yields false.
		isImageHigh = getIntent().getExtras().getBoolean(ImageGridAdapter.EXTRA_IMAGE_ISHIGH);
		initView();
	}

	private void initView()
	{
		int resId = 0;
		resId = AACommonUtil.GetResIDName("gridview", "id", this);
		gridView = (GridView) findViewById(resId);
		// A transparent selector keeps the grid from drawing its default press highlight over the
		// thumbnails.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(PhotoAibumImageGridActivity.this, dataList, mHandler, selectedImagePaths);
		gridView.setAdapter(adapter);
		// Must come after construction, because the adapter's constructor resets the flag to
		// false; the flag is read only when an image is tapped.
		adapter.setImageHigh(isImageHigh);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				adapter.notifyDataSetChanged();
			}
		});
		if (getIntent().hasExtra("bucketName"))
			setTitle(getIntent().getStringExtra("bucketName"));
	}

	@Override
	public void onBackPressed()
	{
		this.finish();
	}
}
