/*
 * On a tab click, highlights the clicked view, which must be a TextView for the cast, then passes
 * the CtrlInfo registered under the tab node's id, possibly null, to onDataModelSet.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;
import android.widget.TextView;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.cache.LayoutNode;

final class TabbarClickListener implements View.OnClickListener {
	private final LayoutNode tabItem;
	final EmClassTabbar tabbar;

	TabbarClickListener(EmClassTabbar eclasstabbar, LayoutNode layoutnode) {
		this.tabbar = eclasstabbar;
		this.tabItem = layoutnode;
	}

	public final void onClick(View arg) {
		tabbar.highlightTab(((TextView) arg));
		CtrlInfo ctrlInfo = CtrlFactory.getInstance().findItem(
				tabItem.getNodeId());
		tabbar.onDataModelSet(ctrlInfo);
	}
}
