package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.CStockManager;

/**
 * Dialog click listener that cancels the dialog and goes back.
 */
final class CBlockTelOrderCancelClickListener implements DialogInterface.OnClickListener {
	final CBlockTelOrder order;

	CBlockTelOrderCancelClickListener(CBlockTelOrder order) {
		this.order = order;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is cancelled before navigating back.
		dialog.cancel();
		CStockManager.instance.goBack();
	}
}
