/*
 * Landscape adapter: passes 6 as the line size, which PlatformPage uses as the grid's column
 * count; OnekeyShareThemeImpl chooses the landscape page outside portrait orientation.
 */
package com.bratafen.Plugins.sharesdk.onekeyshare.classic.land;

import com.bratafen.Plugins.sharesdk.onekeyshare.classic.PlatformPage;
import com.bratafen.Plugins.sharesdk.onekeyshare.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 横屏: 每行六个格子 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells, 6);
	}
}
