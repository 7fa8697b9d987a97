/*
 * Builds a broker manager block that holds the same broker vector as the order, so rows removed in
 * the manager are gone from the order too. It then shows the block, reloads its rows and focuses
 * its root view.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.hy.main.R;

/**
 * View.OnClickListener that opens CBlockTelOrderManager from CBlockTelOrder.
 */
final class CBlockTelOrderManagerOpenClickListener implements View.OnClickListener {
	final CBlockTelOrder order;

	CBlockTelOrderManagerOpenClickListener(CBlockTelOrder order) {
		this.order = order;
	}

	@Override
	public final void onClick(View v) {
		CBlockTelOrderManager man = (CBlockTelOrderManager) CBlock.createBlock(R.layout.cstock_ordermanagers);
		man.brokers = order.brokers;
		man.setup(order, "券商管理", "");
		CBlock.showBlock((ViewGroup) man);
		man.refreshViews();
		man.focusView((View) man.rootView);
	}
}
