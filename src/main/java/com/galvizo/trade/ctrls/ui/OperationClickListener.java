/*
 * Fires an "operClick" action on the table carrying the operation id fixed at construction, for
 * each click on the view.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class OperationClickListener implements View.OnClickListener {
	private final int operId;
	final EmClassTable table;

	OperationClickListener(EmClassTable eclasstable, int i) {
		this.table = eclasstable;
		this.operId = i;
	}

	public final void onClick(View arg) {
		this.table.fireAction(this.operId, this.table, "operClick");
	}
}
