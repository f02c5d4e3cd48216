/*
 * Runs the parent's onCreate and then, when the driver has a misc object, sets its
 * HD-web-view-close flag to false.
 */
package com.bratafen.Custom;

import android.os.Bundle;

import com.bratafen.AADriver;

/**
 * 全屏的网页窗口: 与 AAHDWebView 相同, 但不留下需要重新打开HD网页的标记
 */
public class FullScreenAWebView extends AAHDWebView
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(null != AADriver.GetInstance().GetMisc())
		{
			AADriver.GetInstance().GetMisc().SetHDWebViewClose(false);
		}
	}
}
