/*
 * Portrait adapter: passes 3 as the line size, which PlatformPage uses as the grid's column count;
 * OnekeyShareThemeImpl chooses the portrait page in portrait orientation.
 */
package com.bratafen.Plugins.sharesdk.onekeyshare.classic.port;

import com.bratafen.Plugins.sharesdk.onekeyshare.classic.PlatformPage;
import com.bratafen.Plugins.sharesdk.onekeyshare.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 竖屏: 每行三个格子 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

	public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells, 3);
	}
}
