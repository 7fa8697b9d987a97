/*
 * Turns a list of HashMap pages into TextViews for the EmClassNaviMenu, one per page, showing its
 * "PageName" value with a right-arrow drawable and ThemeManager padding, alignment, size and
 * colour.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvizo.hy.main.R;

import com.galvizo.trade.ctrls.constants.ThemeManager;

import java.util.HashMap;
import java.util.List;

final class NaviMenuAdapter extends BaseAdapter {
	List pages = null;
	final EmClassNaviMenu menu;

	public NaviMenuAdapter(EmClassNaviMenu menu, List pages) {
		super();
		this.menu = menu;
		this.pages = pages;
	}

	public final int getCount() {
		return pages.size();
	}

	/**
	 * Returns the position itself rather than the page map, so callers needing the page must index
	 * pages directly.
	 */
	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; a fresh TextView is built on each call.
		TextView textView = new TextView(menu.getContext());
		HashMap page = (HashMap) this.pages.get(position);
		int itemMarginTop = this.menu.getConfigIntRaw(
				ThemeManager.itemMarginTop, 0);
		int itemMarginBottom = this.menu.getConfigIntRaw(
				ThemeManager.itemMarginBottom, 0);
		
		// The item margin values become the TextView's inner padding, in left, top, right, bottom
		// order.
		textView.setPadding(this.menu.getConfigIntRaw(
				ThemeManager.itemMarginLeft, 0), itemMarginTop, menu
				.getConfigIntRaw(ThemeManager.itemMarginRight, 0),
				itemMarginBottom);
		// String.valueOf turns a missing "PageName" into the text "null".
		textView.setText(String.valueOf(page.get("PageName")));
		
		textView.setGravity(this.menu.getConfigIntOrDefault(
				ThemeManager.itemTextAlign, Gravity.CENTER));
		textView.setTextSize(this.menu.getConfigIntRaw(
				ThemeManager.itemTextSize, 18));
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ctrade_list_arrow_right, 0);
		
		textView.setTextColor(this.menu.getConfigIntScaled(
				ThemeManager.itemTextColor, 0xFFE0E0E0));
		
		return textView;
	}
}
