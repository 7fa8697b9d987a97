/*
 * Releases the pending action registered under actionId in EmActionManager as soon as the dialog
 * is dismissed, by button, cancel or code; nothing else changes.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.DialogInterface;

import com.galvizo.trade.actions.EmActionManager;

final class TableReleaseDismissListener implements DialogInterface.OnDismissListener {
	private final int actionId;
	final EmClassTable table;

	TableReleaseDismissListener(EmClassTable eclasstable, int i) {
		this.table = eclasstable;
		this.actionId = i;
	}

	public final void onDismiss(DialogInterface dialoginterface) {
		EmActionManager.getInstance().removeActionForEvent(this.actionId);
	}
}
