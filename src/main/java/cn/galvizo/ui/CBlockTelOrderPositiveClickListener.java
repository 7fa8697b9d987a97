package cn.galvizo.ui;

import android.content.DialogInterface;

/**
 * Dialog click listener that performs a click on CBlockTelOrder's manage
 * button.
 */
final class CBlockTelOrderPositiveClickListener implements DialogInterface.OnClickListener {
	final CBlockTelOrder order;

	CBlockTelOrderPositiveClickListener(CBlockTelOrder order) {
		this.order = order;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Reuses the manage button's click handling, which opens the manager.
		if(order.manageButton != null)
			order.manageButton.performClick();
	}
}
