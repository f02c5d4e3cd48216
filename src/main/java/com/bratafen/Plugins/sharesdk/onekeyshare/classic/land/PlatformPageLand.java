/*
 * Gives the classic platform page a landscape form. It requests landscape orientation before the
 * base onCreate runs. It also builds its cell adapter as a PlatformPageAdapterLand.
 */
package com.bratafen.Plugins.sharesdk.onekeyshare.classic.land;

import com.bratafen.Plugins.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.bratafen.Plugins.sharesdk.onekeyshare.classic.PlatformPage;
import com.bratafen.Plugins.sharesdk.onekeyshare.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl themeImpl) {
		super(themeImpl);
	}

	public void onCreate() {
		requestLandscapeOrientation();
		super.onCreate();
	}
	
	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		// Passes this page and the cell list to the landscape adapter unchanged.
		return new PlatformPageAdapterLand(this, cells);
	}
	
}
