package com.bratafen.Plugins.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Implementations get the platform and its share parameters together and may change the parameters
 * in place.
 */
public interface ShareContentCustomizeCallback {
	/** 根据不同的平台自定义分享内容 */
	public void onShare(Platform platform,
			Platform.ShareParams paramsToShare);
}
