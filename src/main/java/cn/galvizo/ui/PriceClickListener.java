/*
 * Each step is skipped when its reference on the CBlockCurSets is null, so a missing sub-title bar
 * or quote block is tolerated.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * “盘口”按钮：报价块改回单列显示价格栏，并选中该按钮。
 */
final class PriceClickListener implements View.OnClickListener {
	final CBlockCurSets sets;

	PriceClickListener(CBlockCurSets sets) {
		this.sets = sets;
	}

	public final void onClick(View v) {
		if (sets.subTitleBar != null) {
			sets.subTitleBar.selectView(v);
		}
		if (sets.quoteBlock != null) {
			sets.quoteBlock.displayMode = CBlockQuote.MODE_SINGLE;
			// Layout and redraw are requested so the new mode appears on screen.
			sets.quoteBlock.requestLayout();
			sets.quoteBlock.invalidate();
		}
	}
}
