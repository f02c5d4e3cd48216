/*
 * Binds ImageBucket entries to grid cells, showing each bucket's name, its image count and a cover
 * decoded from its first image. Cells are recycled through a Holder kept in the view tag, so the
 * resource lookups and findViewById calls run only when a new cell is inflated.
 */
package com.bratafen.agallery.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratafen.Engine.AACommonUtil;
import com.bratafen.agallery.model.ImageBucket;
import com.bratafen.agallery.utils.CompressHelper;

import java.io.File;
import java.util.List;

public class ImageBucketAdapter extends BaseAdapter
{
	private final String TAG = getClass().getSimpleName();
	private Context context;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Context context, List<ImageBucket> dataList)
	{
		this.context = context;
		this.dataList = dataList;
	}

	public int getCount()
	{
		int count = 0;
		// A null list yields an empty grid instead of a NullPointerException.
		if (dataList != null)
		{
			count = dataList.size();
		}
		return count;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	class Holder
	{
		private ImageView currentImageView;
		private ImageView selectedImageView;
		private TextView name;
		private TextView count;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		int resId = 0;
		if (convertView == null)
		{
			holder = new Holder();
			resId = AACommonUtil.GetResIDName("photoview_item_image_bucket", "layout", context);
			convertView = View.inflate(context, resId, null);
			resId = AACommonUtil.GetResIDName("currentImageView", "id", context);
			holder.currentImageView = (ImageView) convertView.findViewById(resId);
			resId = AACommonUtil.GetResIDName("selectedImageView", "id", context);
			holder.selectedImageView = (ImageView) convertView.findViewById(resId);
			resId = AACommonUtil.GetResIDName("name", "id", context);
			holder.name = (TextView) convertView.findViewById(resId);
			resId = AACommonUtil.GetResIDName("count", "id", context);
			holder.count = (TextView) convertView.findViewById(resId);

			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		ImageBucket item = dataList.get(position);

		// Concatenating with "" passes a String; setText(int) would treat the number as a string
		// resource id.
		holder.count.setText("" + item.count);
		holder.name.setText(item.bucketName);

		// The selection marker is hidden in every cell.
		holder.selectedImageView.setVisibility(View.GONE);
		if (item.imageList != null && item.imageList.size() > 0)
		{
			String sourcePath = item.imageList.get(0).imagePath;
			// The cover's path is stored as the view's tag alongside the bitmap.
			holder.currentImageView.setTag(sourcePath);

			// The cover is decoded synchronously inside getView, once per bind, from the bucket's
			// first image.
			holder.currentImageView.setImageBitmap(CompressHelper.getDefault(context).compressToBitmap(new File(sourcePath)));
		}
		else
		{
			// Clears the bitmap so a recycled cell does not keep showing the previous bucket's
			// cover.
			holder.currentImageView.setImageBitmap(null);
			Log.e(TAG, "no images in bucket " + item.bucketName);
		}

		return convertView;
	}
}
