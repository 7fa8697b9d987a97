/*
 * Click handler for one top-level EmClassNaviMenu entry: it selects the entry in menuBar. If the
 * entry has a submenu, the content frame is emptied, the menu's children are cleared and a new
 * list view from the submenu is added. Otherwise, the item for actionId from CtrlFactory is set on
 * the menu. In both cases, the entry's pair becomes selectedItem and an itemClick fires.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

import com.galvizo.trade.cache.CtrlInfo;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class TextMenuCallback implements View.OnClickListener {
	final EmClassNaviMenu menu;
	private final int groupIndex;
	private final int actionId;

	@Override
	public final void onClick(View view) {

		this.menu.menuBar.selectItem(this.groupIndex);

		List subMenu = (List) this.menu.subMenus.get(this.groupIndex);

		if (subMenu.size() > 0) // 包含子菜单
		{

			this.menu.contentFrame.removeAllViews();
			this.menu.contentFrame.removeAllViewsInLayout();

			this.menu.clearChildren();

			this.menu.menuListView = this.menu.createMenuListView(subMenu);
			this.menu.contentFrame.addView(this.menu.menuListView);
		} else {
			CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(actionId);
			this.menu.onDataModelSet(ctrlInfo);
		}

		// groupIndex must be valid in menuBar, subMenus and menuItems alike, since it indexes all
		// three.
		this.menu.selectedItem = ((BasicNameValuePair) this.menu.menuItems
				.get(this.groupIndex));
		this.menu.fireAction(this.menu, "itemClick");
	}

	TextMenuCallback(EmClassNaviMenu efclassnavimenu,int groupIndex,
			int action) {
		this.menu = efclassnavimenu;
		this.groupIndex = groupIndex;
		this.actionId = action;
	}
}
