/*
 * On click, pops two blocks and rebuilds the info list's layout. It then resets the request to a
 * fixed title with code 1, clears loaded, reloads and selects the clicked tab.
 */
package cn.galvizo.ui;

import android.view.View;

final class FineNewsClickListener implements View.OnClickListener {
	final CBlockListInfo owner;
	
	FineNewsClickListener(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final void onClick(View view) {
		owner.popBlock();
		owner.popBlock();
		owner.initLayout();
		owner.setRequest(owner.parentBlock, "精品资讯", (short) 1);
		owner.loaded = false;
		owner.loadData();
		owner.subTitleBar.selectView(view);
	}
}
