/*
 * Opens a sub page of EmClassNaviMenu when a row of its submenu list is tapped. It reads the row's
 * PageAction id and PageName from a HashMap and keeps the matching pair as the selected item.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;
import android.widget.AdapterView;

import com.galvizo.trade.cache.CtrlInfo;

import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final EmClassNaviMenu menu;
	private final List items;
	private final List children;

	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		
		this.menu.currentIndex = position; // 当前选中项目

		HashMap item = (HashMap) this.items.get(position);

		// Integer.parseInt throws NumberFormatException unless PageAction's text is a plain
		// integer.
		int i = Integer.parseInt(item.get("PageAction").toString());

		CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(i);
		
		EmClassNaviMenu.showSubPage(this.menu, item.get("PageName").toString(), ctrlInfo,
				this.children);

		// children must be indexed like items, since the same position picks from both lists.
		this.menu.selectedItem = ((BasicNameValuePair) this.children.get(position));

	}

	MenuItemClickListener(EmClassNaviMenu menu, List items,
			List children) {
		this.menu = menu;
		this.items = items;
		this.children = children;
	}
}
