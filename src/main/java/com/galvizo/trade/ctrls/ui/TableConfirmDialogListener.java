/*
 * Closes the dialog when a button is pressed, then dispatches the request for actionId with the
 * table and its current getDataList result; the button index is ignored.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.DialogInterface;

import com.galvizo.trade.cache.TradeRequestDispatcher;

final class TableConfirmDialogListener implements
		DialogInterface.OnClickListener {
	private final int actionId;
	final EmClassTable table;

	TableConfirmDialogListener(EmClassTable eclasstable, int i) {
		this.table = eclasstable;
		this.actionId = i;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		TradeRequestDispatcher.getInstance().sendRequest(this.actionId,
				this.table, this.table.getDataList());
	}
}
