/*
 * On any button press, closes the dialog and sends a request for actionId through
 * TradeRequestDispatcher, passing the table and the data list it holds at the moment of the click.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.DialogInterface;

import com.galvizo.trade.cache.TradeRequestDispatcher;

final class TableConfirmClickListener implements DialogInterface.OnClickListener {
	private final int actionId;
	final EmClassTable table;

	TableConfirmClickListener(EmClassTable eclasstable, int i) {
		this.table = eclasstable;
		this.actionId = i;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		TradeRequestDispatcher.getInstance().sendRequest(this.actionId,
				this.table, this.table.getDataList());
	}
}
