/*
 * Shows ShareSDK's platforms as a grid in a dialog. onCreate lists the platforms, takes the column
 * count from the subclass's adapter and shows the dialog. Each cell's click comes back to
 * onCellClick, which closes the dialog and either shares through the impl or runs a CustomerLogo's
 * listener.
 */
package com.bratafen.Plugins.sharesdk.onekeyshare.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.widget.GridView;

import com.bratafen.Plugins.sharesdk.onekeyshare.CustomerLogo;
import com.bratafen.Plugins.sharesdk.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/** 九宫格分享页面 */
public abstract class PlatformPage {
	private final OnekeyShareThemeImpl impl;
	/**
	 * Created in onCreate; onCellClick dismisses it, so clicks must come after onCreate.
	 */
	private Dialog dialog;

	public PlatformPage(OnekeyShareThemeImpl impl) {
		this.impl = impl;
	}

	public Context getContext() {
		return impl.getContext();
	}

	public void onCreate() {
		// The cells are typed as Object; the adapter and onCellClick tell Platform from
		// CustomerLogo by their type.
		ArrayList<Object> cells = new ArrayList<Object>(ShareSDK.getPlatformList(getContext()));
		PlatformPageAdapter adapter = newAdapter(cells);
		GridView grid = new GridView(getContext());
		// For example, the portrait adapter gives 3 columns and the landscape one gives 6.
		grid.setNumColumns(adapter.getLineSize());
		grid.setAdapter(adapter);
		dialog = new Dialog(getContext());
		dialog.setContentView(grid);
		dialog.show();
	}

	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);

	protected void requestPortraitOrientation() {
		requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	protected void requestLandscapeOrientation() {
		requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	private void requestOrientation(int orientation) {
		// Only an Activity can change its orientation; for any other context nothing happens.
		if (getContext() instanceof Activity) {
			((Activity) getContext()).setRequestedOrientation(orientation);
		}
	}

	/** 点击了一个格子: 平台则分享, 自定义图标则执行其监听 */
	public void onCellClick(android.view.View v, Object cell) {
		// The dialog closes before the share starts, whichever cell was clicked.
		dialog.dismiss();
		// A CustomerLogo with no listener, or a cell of any other type, only closes the dialog.
		if (cell instanceof Platform) {
			impl.shareSilently((Platform) cell);
		} else if (cell instanceof CustomerLogo && null != ((CustomerLogo) cell).listener) {
			((CustomerLogo) cell).listener.onClick(v);
		}
	}
}
