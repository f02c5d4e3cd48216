/*
 * Routes a share once the caller's map is ready: with a "platform" entry it shares to that
 * platform straight away, otherwise it opens the portrait or landscape grid page. The pages call
 * back into shareSilently with the platform the user picked, using the stored map and listener.
 */
package com.bratafen.Plugins.sharesdk.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;

import com.bratafen.Plugins.sharesdk.onekeyshare.classic.land.PlatformPageLand;
import com.bratafen.Plugins.sharesdk.onekeyshare.classic.port.PlatformPagePort;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享界面: 指定了平台则直接分享, 否则按屏幕方向显示九宫格平台页面
 */
public class OnekeyShareThemeImpl {
	private final HashMap<String, Object> shareParamsMap;
	private final PlatformActionListener callback;
	/**
	 * Set only by show(), so getContext() returns null until show() runs.
	 */
	private Context context;

	public OnekeyShareThemeImpl(HashMap<String, Object> shareParamsMap, PlatformActionListener callback) {
		this.shareParamsMap = shareParamsMap;
		this.callback = callback;
	}

	public Context getContext() {
		return context;
	}

	public void show(Context context) {
		this.context = context;
		// The value must be a String, as setPlatform writes it; any other type fails the cast.
		String name = (String) shareParamsMap.get("platform");
		if (null != name) {
			shareSilently(new Platform(context, name));
		} else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			new PlatformPagePort(this).onCreate();
		} else {
			new PlatformPageLand(this).onCreate();
		}
	}

	/** 分享到选中的平台 */
	public void shareSilently(Platform platform) {
		platform.setPlatformActionListener(callback);
		// Every map entry goes into ShareParams, and the listener receives the platform's result.
		platform.share(new Platform.ShareParams(shareParamsMap));
	}
}
