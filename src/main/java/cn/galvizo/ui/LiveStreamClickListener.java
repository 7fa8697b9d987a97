/*
 * On click, opens an info title block with a fixed title and code 300 under the list's parent
 * block. It then stacks the block vertically, shows it and selects the clicked tab, and attaches
 * the block only if its container was created.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.galvizo.hy.main.R;

final class LiveStreamClickListener implements View.OnClickListener {
	final CBlockListInfo owner;
	
	LiveStreamClickListener(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final void onClick(View view) {
		CBlockInfoTitle bInfoTitle = (CBlockInfoTitle) CBlockListInfo.createBlock(R.layout.cstock_infotitle);
		bInfoTitle.setup(owner.parentBlock, "股市直播", (short) 300);
		bInfoTitle.setOrientation(LinearLayout.VERTICAL);
		CBlockListInfo.showBlock((ViewGroup) bInfoTitle);
		owner.subTitleBar.selectView(view);
		if (bInfoTitle != null && bInfoTitle.container != null)
			bInfoTitle.attachView(bInfoTitle);
	}
}
