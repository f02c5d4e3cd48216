/*
 * Portrait variant of the grid share page: it requests portrait orientation before the shared page
 * setup runs, and supplies a portrait cell adapter whenever the base page asks for one.
 */
package com.bratafen.Plugins.sharesdk.onekeyshare.classic.port;

import com.bratafen.Plugins.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.bratafen.Plugins.sharesdk.onekeyshare.classic.PlatformPage;
import com.bratafen.Plugins.sharesdk.onekeyshare.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 九宫格分享页面竖屏 */
public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {   
		requestPortraitOrientation();
		super.onCreate();
	}
	
	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterPort(this, cells);
	}

}
