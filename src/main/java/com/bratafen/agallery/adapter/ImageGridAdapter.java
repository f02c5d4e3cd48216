/*
 * Backs the grid of one bucket's images. Each cell shows a 200 by 200 thumbnail from ImageFile,
 * and tapping it opens DragImageViewActivity with that image's path, every path in the bucket and
 * the image's index. Selection state lives in the items' isSelected flags, mapPaths and
 * selectTotal, which setSelectImageStatus rebuilds from a list of paths. The callbacks and the
 * quality flag are set by the owner after construction.
 */
package com.bratafen.agallery.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratafen.Engine.AACommonUtil;
import com.bratafen.agallery.activity.DragImageViewActivity;
import com.bratafen.agallery.model.ImageItem;
import com.bratafen.agallery.utils.ImageFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这个是用于显示一个文件夹下所有照片时的主界面
 */
public class ImageGridAdapter extends BaseAdapter
{

	public interface TextCallback
	{
		public void onListen(int count);
	}

	private TextCallback textcallback = null;

	public interface ImageItemSelectCallback
	{
		public void onListen(ImageItem item);
	}

	private ImageItemSelectCallback imageItemSelectCallback = null;

	final String TAG = getClass().getSimpleName();
	private Context mContext;
	private List<ImageItem> dataList;
	public Map<String, String> mapPaths = new HashMap<String, String>();
	public ArrayList<String> selectedImages;
	private Handler mHandler;
	/**
	 * Number of images counted as selected, shown as the numerator of the "/9" label passed to the
	 * viewer.
	 */
	private int selectTotal = 0;

	public void setSelectTotal(int toal)
	{
		this.selectTotal = toal;
	}

	public void setTextCallback(TextCallback listener)
	{
		textcallback = listener;
	}

	public void setImageItemSelectCallback(ImageItemSelectCallback listener)
	{
		imageItemSelectCallback = listener;
	}

	public final static String EXTRA_IMAGE_ISHIGH = "isHigh";
	private boolean isImageHigh = false;

	public void setImageHigh(boolean isImageHigh)
	{
		this.isImageHigh = isImageHigh;
	}

	/**
	 * Example: for items a, b and c with selectLocalUrls [c, x], only c ends up selected and is
	 * added to mapPaths, and selectTotal becomes 2, because x counts even though it is not in this
	 * bucket. mapPaths is only added to here, never cleared. If dataList is empty, selectTotal is
	 * left unchanged, since it is assigned inside the loop.
	 */
	public void setSelectImageStatus(ArrayList<String> selectLocalUrls)
	{
		if (dataList == null || selectLocalUrls == null)
			return;
		for (ImageItem imageItem : dataList)
		{
			imageItem.isSelected = false;
			selectTotal = selectLocalUrls.size();
			if (selectLocalUrls.contains(imageItem.imagePath))
			{
				imageItem.isSelected = true;
				mapPaths.put(imageItem.imagePath, imageItem.imagePath);
			}
		}
	}

	public ImageGridAdapter(Context mContext, List<ImageItem> dataList, Handler mHandler, ArrayList<String> selectedImages)
	{
		this.mContext = mContext;
		this.dataList = dataList;
		this.isImageHigh = false;
		this.mHandler = mHandler;
		// A null list leaves selectedImages null and selectTotal at 0.
		if (selectedImages != null)
		{
			this.selectedImages = selectedImages;
			selectTotal = selectedImages.size();
		}
	}

	public int getCount()
	{
		int count = 0;
		if (dataList != null)
		{
			count = dataList.size();
		}
		return count;
	}

	public Object getItem(int position)
	{
		return dataList != null ? dataList.get(position) : null;
	}

	public List<ImageItem> getDataList()
	{
		return dataList;
	}

	public long getItemId(int position)
	{
		return position;
	}

	class Holder
	{
		private ImageView currentImageView;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		Holder holder;
		int resId = 0;
		if (convertView == null)
		{
			holder = new Holder();
			resId = AACommonUtil.GetResIDName("photoview_item_image_grid", "layout", mContext);
			convertView = View.inflate(mContext, resId, null);
			resId = AACommonUtil.GetResIDName("currentImageView", "id", mContext);
			holder.currentImageView = (ImageView) convertView.findViewById(resId);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		ImageItem item = dataList.get(position);

		holder.currentImageView.setTag(item.imagePath);

		// The thumbnail is requested again on every bind; nothing here caches it.
		holder.currentImageView.setImageBitmap(ImageFile.getImageThumbnail(mContext, item.imagePath, 200, 200));

		holder.currentImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				// The path list is rebuilt from dataList on every tap, so it reflects the list as
				// it stands at click time.
				String path = dataList.get(position).imagePath;
				intent.putExtra(DragImageViewActivity.SELECT_IMAGE_PATH, path);
				ArrayList<String> localPaths = new ArrayList<String>();
				for (ImageItem imgItem : dataList)
				{
					localPaths.add(imgItem.imagePath);
				}
				intent.putStringArrayListExtra(DragImageViewActivity.LOCAL_IMAGE_PATH, localPaths);
				if (mHandler != null)
					intent.putExtra("title", (position + 1) + "/" + dataList.size());
				intent.putExtra(DragImageViewActivity.IMAGE_INDEX, position);
				intent.setClass(mContext, DragImageViewActivity.class);
				// With selectTotal 4 this reads "发送4/9"; the 9 is fixed here.
				intent.putExtra("rightTitle", "发送" + selectTotal + "/" + 9);
				intent.putExtra("photoAlbum", "photoAlbum");
				intent.putExtra("isHigh", isImageHigh);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
