/*
 * On dismissal, calls dismiss on the same dialog and then unregisters the action held under
 * actionId with EmActionManager, so the pending action ends with the dialog.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.DialogInterface;

import com.galvizo.trade.actions.EmActionManager;

final class TableDialogDismissListener implements DialogInterface.OnDismissListener {
	private final int actionId;
	final EmClassTable table;

	TableDialogDismissListener(EmClassTable eclasstable, int i) {
		this.table = eclasstable;
		this.actionId = i;
	}

	public final void onDismiss(DialogInterface dialoginterface) {
		dialoginterface.dismiss();
		EmActionManager.getInstance().removeActionForEvent(this.actionId);
	}
}
