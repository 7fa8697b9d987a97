package cn.galvizo.ui;

import android.view.View;

/**
 * View click listener that forwards the click to CBlockTelOrder's option
 * handler.
 */
final class CBlockTelOrderClickListener implements View.OnClickListener {
	final CBlockTelOrder order;

	CBlockTelOrderClickListener(CBlockTelOrder order) {
		this.order = order;
	}

	/**
	 * Forwards the click on {@code view} to the order's option handler.
	 */
	@Override
	public final void onClick(View view) {
		// Every click is forwarded to the option handler with no null check.
		order.selectTitleItem(view);
	}
}
