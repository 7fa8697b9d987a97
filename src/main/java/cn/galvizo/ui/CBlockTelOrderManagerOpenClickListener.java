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
		// The inflated layout must be a CBlockTelOrderManager, or the cast throws.
		CBlockTelOrderManager man = (CBlockTelOrderManager) CBlockTelOrder.inflateView(R.layout.cstock_ordermanagers);
		// The manager shares this order's brokers, so changes made there affect this order's list.
		man.brokers = order.brokers;
		man.initBlock(order, "券商管理", "");
		CBlockTelOrder.attachView((ViewGroup) man);
		// The manager is attached before it is reloaded and placed.
		man.reloadList();
		man.placeView((View) man.contentView);
	}
}
