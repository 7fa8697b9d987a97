/*
 * Click handler for one top-level entry of EmClassNaviMenu. It highlights the entry in the menu
 * bar. If the entry has a submenu, it swaps the content frame's views for a list built from that
 * submenu; otherwise it loads the entry's own action id from CtrlFactory. In both cases it fires
 * itemClick.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

import com.galvizo.trade.cache.CtrlInfo;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class ImageMenuCallback implements View.OnClickListener {
	final EmClassNaviMenu menu;
	/**
	 * The same index is used in menuBar, subMenus and menuItems, so those three must stay in step.
	 */
	private final int groupIndex;
	private final int actionId;

	ImageMenuCallback(EmClassNaviMenu efclassnavimenu,
			int i, int j) {
		this.menu = efclassnavimenu;
		this.groupIndex = i;
		this.actionId = j;
	}

	@Override
	public final void onClick(View view) {

		this.menu.menuBar.selectItem(this.groupIndex);

		List subMenu = (List) this.menu.subMenus.get(this.groupIndex);

		if (subMenu.size() > 0) {
			// 更改内容
			this.menu.contentFrame.removeAllViews();
			this.menu.contentFrame.removeAllViewsInLayout();
			this.menu.clearChildren();
			this.menu.menuListView = this.menu.createMenuListView(subMenu);
			this.menu.contentFrame.addView(this.menu.menuListView);
		} else {
			CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(actionId);
			this.menu.onDataModelSet(ctrlInfo);
		}
		this.menu.selectedItem = ((BasicNameValuePair) this.menu.menuItems
				.get(this.groupIndex));
		this.menu.fireAction(this.menu, "itemClick");
	}
}
