/*
 * On click, creates a grid block from the grid layout and calls openAt with the owning list, fixed
 * code 19, an empty key and 0. It then stacks the block vertically, shows it and selects the
 * clicked view in the sub-title bar.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.galvizo.hy.main.R;

final class BlockGridOpenListener implements View.OnClickListener {
	final CBlockList owner;

	BlockGridOpenListener(CBlockList parent) {
		owner = parent;
	}

	public final void onClick(View v) {
		CBlockGrid gBlock = (CBlockGrid) CBlockList.createBlock(R.layout.cstock_grid);
		gBlock.openAt(owner, (short) 19, "", (short) 0);
		gBlock.setOrientation(LinearLayout.VERTICAL);
		CBlockList.showBlock((ViewGroup) gBlock);
		owner.subTitleBar.selectView(v);
	}
}
