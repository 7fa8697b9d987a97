/*
 * Runnable that shows a short fixed-text toast in the table's context and then removes its pending
 * callbacks from the table.
 */
package com.galvizo.trade.ctrls.ui;

import android.widget.Toast;

final class NoResultToast implements Runnable {
	final EmClassTable table;

	NoResultToast(EmClassTable eclasstable) {
		this.table = eclasstable;
	}
	public final void run() {
		Toast.makeText(this.table.getContext(), "查询无结果！",
				Toast.LENGTH_SHORT).show();
		this.table.removeCallbacks(this);
	}
}
