package com.bratafen.agallery.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bratafen.agallery.model.ImageBucket;
import com.bratafen.agallery.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the phone's images from MediaStore and groups them by folder (bucket). One helper is
 * shared, and it keeps one bucket list: a refresh clears and refills that same list, so adapters
 * holding it see the new data.
 */
public class AlbumHelper
{
	private static AlbumHelper instance;

	private ContentResolver cr;
	private final List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	private boolean hasBuilt = false;

	private AlbumHelper()
	{
	}

	public static AlbumHelper getHelper()
	{
		if (instance == null)
		{
			// Created on first use; every caller shares it and its one bucket list.
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context)
	{
		// Must run before the first getImagesBucketList call, which uses cr.
		cr = context.getContentResolver();
	}

	/**
	 * The buckets in the order their first image comes from MediaStore; queried again when
	 * refresh is true or nothing was built yet.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh)
	{
		if (refresh || !hasBuilt)
		{
			buildImagesBucketList();
		}
		return bucketList;
	}

	private void buildImagesBucketList()
	{
		bucketList.clear();
		// Marked built before the query. A null cursor leaves the list empty, and it is not
		// queried again until refresh is true.
		hasBuilt = true;
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.DATE_TAKEN };
		// No selection and no sort order, so rows and buckets come in the provider's order.
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
		// No provider gives no cursor.
		if (cur == null)
		{
			return;
		}
		// Insertion-ordered, so each bucket keeps the position of its first image.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		try
		{
			int idIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
			int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int bucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int dataIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int titleIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
			int sizeIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
			int takenIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
			while (cur.moveToNext())
			{
				// Keyed by bucket id, not name, so two folders with the same name stay separate.
				String bucketId = cur.getString(bucketIdIndex);
				ImageBucket bucket = buckets.get(bucketId);
				if (bucket == null)
				{
					bucket = new ImageBucket();
					// The bucket's name is taken from its first row.
					bucket.bucketName = cur.getString(bucketNameIndex);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getInt(idIndex);
				item.title = cur.getString(titleIndex);
				item.imagePath = cur.getString(dataIndex);
				item.size = cur.getInt(sizeIndex);
				// A missing DATE_TAKEN stays null rather than becoming 0.
				item.takenTimeStamp = cur.isNull(takenIndex) ? null : cur.getLong(takenIndex);
				bucket.imageList.add(item);
				// Always equals imageList.size().
				bucket.count++;
			}
		}
		finally
		{
			// Also closed when getColumnIndexOrThrow throws. The exception then propagates and the
			// list stays empty.
			cur.close();
		}
		bucketList.addAll(buckets.values());
	}
}
