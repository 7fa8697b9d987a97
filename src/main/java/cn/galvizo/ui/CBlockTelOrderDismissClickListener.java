/*
 * Negative button of the broker call dialog: it closes the dialog and places no call.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

/**
 * Dismiss-button click listener that just cancels the dialog.
 */
final class CBlockTelOrderDismissClickListener implements DialogInterface.OnClickListener {
	final CBlockTelOrderItemClickListener itemListener;

	CBlockTelOrderDismissClickListener(CBlockTelOrderItemClickListener itemListener) {
		this.itemListener = itemListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
