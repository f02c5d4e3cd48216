/*
 * Lists every image bucket returned by AlbumHelper in a grid. Tapping a bucket opens
 * PhotoAibumImageGridActivity for a result, passing that bucket's images and the paths picked so
 * far. A RESULT_OK result is passed straight back to this screen's caller. A result code equal to
 * SELECTING_IMG updates the remembered selection and quality flag for the next bucket that is
 * opened.
 */
package com.bratafen.agallery.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bratafen.Engine.AACommonUtil;
import com.bratafen.agallery.adapter.ImageBucketAdapter;
import com.bratafen.agallery.model.ImageBucket;
import com.bratafen.agallery.utils.AlbumHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个是进入相册显示所有图片的界面
 */
public class MainPhotoAibumActivity extends Activity
{
	
	// 显示手机里的所有图片的列表控件
	private GridView gridView;
	// gridView的adapter
	private ImageBucketAdapter adapter;
	// 手机里所有图片的list
	private List<ImageBucket> dataList;
	private AlbumHelper helper;
	public final static String EXTRA_IMAGE_LIST = "imagelist";
	public final static String SELECTED_IMAGE_LIST = "selectedimagelist";
	/**
	 * Used both as the request code for the bucket screen and as the result code that carries an
	 * updated selection back.
	 */
	public static int SELECTING_IMG = 100;

	private static String[] allPermissions = { "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE", };

	protected void onRequestPermissionsResult(boolean granted)
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int resId = 0;
		resId = AACommonUtil.GetResIDName("photoview_activity_main_photo_aibum", "layout", this);
		setContentView(resId);
		initView();
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		dataList = helper.getImagesBucketList(true);
		 // Must run after initView and after dataList is loaded, since it binds that list to the
		 // grid found in initView.
		 initData();
	}

	private boolean isImageHigh = false;

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK)
		{
			// Forwards the child's Intent unchanged so the final result reaches whoever started
			// this album screen.
			setResult(RESULT_OK, data);
			finish();
		}
		else if (resultCode == SELECTING_IMG)
		{
			@SuppressWarnings("unchecked")
			ArrayList<String> selectedImages = (ArrayList<String>) data.getSerializableExtra(MainPhotoAibumActivity.SELECTED_IMAGE_LIST);
			isImageHigh = data.getExtras().getBoolean(PhotoAibumImageGridActivity.EXTRA_IMAGE_ISHIGH);
			selectedImagePaths.clear();
			selectedImagePaths.addAll(selectedImages);
		}
	}

	private ArrayList<String> selectedImagePaths = new ArrayList<String>();

	private void initView()
	{
		int resId = 0;
		resId = AACommonUtil.GetResIDName("gridview", "id", this);
		gridView = (GridView) findViewById(resId);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(MainPhotoAibumActivity.this, PhotoAibumImageGridActivity.class);
				// The bucket's list is sent as a Serializable extra under "imagelist", the same
				// key PhotoAibumImageGridActivity reads.
				intent.putExtra(MainPhotoAibumActivity.EXTRA_IMAGE_LIST, (Serializable) dataList.get(position).imageList);
				intent.putExtra("bucketName", dataList.get(position).bucketName);
				intent.putExtra(MainPhotoAibumActivity.SELECTED_IMAGE_LIST, selectedImagePaths);
				// "isHigh" matches EXTRA_IMAGE_ISHIGH in both the grid activity and
				// ImageGridAdapter.
				intent.putExtra("isHigh", isImageHigh);
				startActivityForResult(intent, SELECTING_IMG);
			}
		});
		setTitle("相册");
	}

	private void initData()
	{
		adapter = new ImageBucketAdapter(this, dataList);
		gridView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The list is reloaded only when it was non-empty before. The helper refills the same list
		// object the adapter keeps, so notifyDataSetChanged() shows the new data.
		if(dataList!=null&&dataList.size()>0){
			dataList = helper.getImagesBucketList(true);
			adapter.notifyDataSetChanged();
		}
	}
}
