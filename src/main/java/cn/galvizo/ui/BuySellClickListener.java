/*
 * Switches the quote block to the two-column buy and sell display and marks the pressed button as
 * selected in the sub-title bar.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * “五档/买卖档”按钮：报价块改为双列显示买卖盘口，并选中该按钮。
 */
final class BuySellClickListener implements View.OnClickListener {
	final CBlockCurSets sets;

	BuySellClickListener(CBlockCurSets sets) {
		this.sets = sets;
	}

	public final void onClick(View v) {
		if (sets.subTitleBar != null) {
			sets.subTitleBar.selectView(v);
		}
		if (sets.quoteBlock != null) {
			sets.quoteBlock.displayMode = CBlockQuote.MODE_DUAL;
			// A new display mode can change the block's size as well as its drawing, so both
			// layout and redraw are requested.
			sets.quoteBlock.requestLayout();
			sets.quoteBlock.invalidate();
		}
	}
}
