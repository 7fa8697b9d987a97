/*
 * Closes the dialog on any button press and then unregisters the pending action stored under
 * actionId with EmActionManager; the pressed button index is not used.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.DialogInterface;

import com.galvizo.trade.actions.EmActionManager;

final class TableCloseClickListener implements DialogInterface.OnClickListener {
	private final int actionId;
	final EmClassTable table;

	TableCloseClickListener(EmClassTable eclasstable, int i) {
		this.table = eclasstable;
		this.actionId = i;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		
		EmActionManager.getInstance().removeActionForEvent(this.actionId);
	}
}
