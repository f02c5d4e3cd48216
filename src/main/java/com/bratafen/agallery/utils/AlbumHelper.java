package com.bratafen.agallery.utils;

import android.content.Context;

import com.bratafen.agallery.model.ImageBucket;

import java.util.ArrayList;
import java.util.List;

// SKELETON: to be written
public class AlbumHelper {
	public static AlbumHelper getHelper() { return new AlbumHelper(); }
	public void init(Context context) { }
	public List<ImageBucket> getImagesBucketList(boolean refresh) { return new ArrayList<ImageBucket>(); }
}
