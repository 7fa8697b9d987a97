/*
 * Each click moves the navi menu to its next entry, wrapping to the first, and shows that entry's
 * sub page.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.util.NumberUtil;

import org.apache.http.message.BasicNameValuePair;

import java.util.List;

final class NaviMenuCycleListener implements View.OnClickListener {
	private final List items;
	final EmClassNaviMenu navMenu;

	NaviMenuCycleListener(EmClassNaviMenu naviMenu, List list) {
		this.navMenu = naviMenu;
		this.items = list;
	}

	public final void onClick(View arg) {
		int i1 = this.items.size();
		this.navMenu.currentIndex++;
		// With three items, index 2 becomes 3, which exceeds 2, so it wraps to 0.
		if (this.navMenu.currentIndex > i1 - 1) {
			this.navMenu.currentIndex = 0;
		}

		this.navMenu.selectedItem = ((BasicNameValuePair) this.items
				.get(this.navMenu.currentIndex));
		// Entries are BasicNameValuePair objects whose value is parsed as a node id; the name and
		// the CtrlInfo found, possibly null, go to showSubPage.
		int itemId = NumberUtil
				.parseInt(this.navMenu.selectedItem.getValue());
		CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(itemId);
		EmClassNaviMenu.showSubPage(this.navMenu, this.navMenu.selectedItem.getName(), ctrlInfo,
				items);
	}
}
