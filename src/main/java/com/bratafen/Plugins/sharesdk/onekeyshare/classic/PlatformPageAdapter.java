/*
 * Turns the page's cells into centred text views for its GridView and sends each view's click back
 * to the page along with its cell. The line size is set by a subclass and read by PlatformPage as
 * the column count.
 */
package com.bratafen.Plugins.sharesdk.onekeyshare.classic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratafen.Plugins.sharesdk.onekeyshare.CustomerLogo;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/** 九宫格的适配器, 子类决定每行的格子数 */
public abstract class PlatformPageAdapter extends BaseAdapter {
	private final PlatformPage page;
	private final ArrayList<Object> cells;
	/**
	 * Cells per row; PlatformPage.onCreate reads it through getLineSize as the grid's column
	 * count.
	 */
	private final int lineSize;

	public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells, int lineSize) {
		this.page = page;
		this.cells = cells;
		this.lineSize = lineSize;
	}

	public int getLineSize() {
		return lineSize;
	}

	public int getCount() {
		return cells.size();
	}

	public Object getItem(int position) {
		return cells.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Object cell = cells.get(position);
		// A new TextView is built on every call, labelled with the platform's name or the logo's
		// label.
		TextView tv = new TextView(page.getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 30, 0, 30);
		// Any cell that is not a Platform is cast to CustomerLogo, so the list may only hold these
		// two types.
		tv.setText(cell instanceof Platform ? ((Platform) cell).getName() : ((CustomerLogo) cell).label);
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The final cell is captured so each view reports its own cell.
				page.onCellClick(v, cell);
			}
		});
		return tv;
	}
}
