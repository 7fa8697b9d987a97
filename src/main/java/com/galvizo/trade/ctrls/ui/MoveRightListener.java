/*
 * Moves EmClassGridMenu's shared pageIndex forward one place through the submenu list, wrapping
 * from the last entry to the first. It then shows the entry reached together with the CtrlFactory
 * item its value names.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.util.NumberUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** 向后切换子菜单，到尾后回到第一条 */
final class MoveRightListener implements View.OnClickListener {
	MoveRightListener(EmClassGridMenu efgridmenu, List list) {
		this.menu = efgridmenu;
		this.items = list;
	}

	@Override
	public final void onClick(View view) {
		int i = this.items.size();
		menu.pageIndex +=1;
		// Example: with 3 items and pageIndex 2, the index becomes 3 and wraps to 0. An empty list
		// still ends on index 0, so the get below throws.
		if (menu.pageIndex > i - 1) 
			menu.pageIndex = 0;

		BasicNameValuePair pair = (BasicNameValuePair) this.items
				.get( menu.pageIndex);
		int j = NumberUtil.parseInt(pair.getValue());
		CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(j);
		/* 显示下一条子菜单 */
		this.menu.showSubMenu(pair, ctrlInfo, this.items);

	}

	final EmClassGridMenu menu;
	private final List items;
}
