/*
 * Moves EmClassGridMenu's shared pageIndex back one place through the submenu list, wrapping from
 * the first entry to the last. It then shows the entry reached together with the CtrlFactory item
 * its value names.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.util.NumberUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/** 向前切换子菜单，到头后回到最后一条 */
final class MoveLeftListener implements View.OnClickListener {
	private final List items;

	MoveLeftListener(EmClassGridMenu efgridmenu,List list) {
		this.menu = efgridmenu;
		this.items = list;
	}

	@Override
	public final void onClick(View view) {

		int i = this.items.size();
		
		menu.pageIndex -=1;
		
		// Example: with 3 items and pageIndex 0, the index becomes -1 and wraps to 2. An empty
		// list leaves -1, and the get below throws.
		if (menu.pageIndex < 0)
			menu.pageIndex = i - 1;


		BasicNameValuePair pair = (BasicNameValuePair) this.items
				.get( menu.pageIndex);
		int j = NumberUtil.parseInt(pair.getValue());

		CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(j);
		/* 显示上一条子菜单 */
		this.menu.showSubMenu(pair, ctrlInfo, this.items);

	}

	final EmClassGridMenu menu;
}
