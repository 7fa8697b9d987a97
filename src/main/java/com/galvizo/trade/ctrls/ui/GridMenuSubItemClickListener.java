/*
 * Applies a grid menu tap. The pair becomes the menu's selection, and "itemClick" fires only from
 * the top page. A leaf entry shows the sub menu of type; otherwise the child list becomes a new
 * pager page that is added, raised and pushed onto viewStack.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import com.galvizo.trade.cache.CtrlInfo;

final class GridMenuSubItemClickListener implements View.OnClickListener {
	final EmClassGridMenu menu;
	private final List list;
	private final BasicNameValuePair pair;
	private final int type;

	GridMenuSubItemClickListener(EmClassGridMenu menu, BasicNameValuePair pair,
			List list, int type) {
		super();
		this.menu = menu;
		this.pair = pair;
		this.list = list;
		this.type = type;
	}

	public final void onClick(View view) {
		this.menu.selected = pair;
		// For example, the stack size is 1 on the top page and 2 after one child page is pushed,
		// so only the first tap fires.
		if (menu.viewStack.size() == 1) {
			menu.fireAction(menu, "itemClick");
		}
		// Null or empty lists mean the entry has no children and needs the sub menu.
		if ((this.list == null) || (this.list.size() <= 0)) {
			CtrlInfo localCtrlInfo = CtrlFactory.getInstance().findItem(type);
			menu.showSubMenu(this.menu.selected, localCtrlInfo,
					this.menu.unusedList);
		} else {
			this.menu.unusedList = this.list;
			this.menu.menuLayout = this.menu.buildPager(this.list, null);
			this.menu.container.addView(this.menu.menuLayout);
			this.menu.container.bringChildToFront(this.menu.menuLayout);
			this.menu.viewStack.add(this.menu.menuLayout);
		}
	}
}
