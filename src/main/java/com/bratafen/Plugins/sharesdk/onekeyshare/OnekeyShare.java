/*
 * Collects share settings as string-keyed entries in one map and keeps an optional result
 * listener. show() hands that same map and listener to a new OnekeyShareThemeImpl, which reads
 * "platform" to decide between sharing directly and showing the platform grid.
 */
package com.bratafen.Plugins.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 一键分享: 保存分享内容, show 时交给 OnekeyShareThemeImpl
 */
public class OnekeyShare {
	/**
	 * Each setter writes one key; calling it again replaces the earlier value. ShareSDK's
	 * ShareParams is built from these entries.
	 */
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;

	/** 关闭sso授权 */
	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	/** 直接分享到的平台名, 不设置则显示平台列表 */
	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		// A new impl for each show() call, holding this same map rather than a copy.
		OnekeyShareThemeImpl themeImpl = new OnekeyShareThemeImpl(params, callback);
		themeImpl.show(context);
	}
}
