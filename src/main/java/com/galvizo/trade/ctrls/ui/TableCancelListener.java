/*
 * On cancel, such as a back press, unregisters the action stored under actionId; a cancelled
 * Android dialog is also dismissed, so dismiss listeners still run.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.DialogInterface;

import com.galvizo.trade.actions.EmActionManager;

final class TableCancelListener implements DialogInterface.OnCancelListener {
	private final int actionId;
	final EmClassTable table;

	TableCancelListener(EmClassTable eclasstable, int i) {
		this.table = eclasstable;
		this.actionId = i;
	}

	public final void onCancel(DialogInterface dialoginterface) {
		EmActionManager.getInstance().removeActionForEvent(this.actionId);
	}
}
