/*
 * Runnable run against an EmClassTable that shows a short toast containing the size of the given
 * Vector, then removes its own pending callbacks from the table.
 */
package com.galvizo.trade.ctrls.ui;

import android.widget.Toast;

import java.util.Vector;

final class AddedItemsToast implements Runnable {
	final EmClassTable table;
	private final Vector items;

	AddedItemsToast(EmClassTable eclasstable, Vector vector) {
		this.table = eclasstable;
		this.items = vector;
	}
	public final void run() {
		Toast.makeText(this.table.getContext(),
				"已添加" + this.items.size() + "条数据，请下拉列表查看！",
				Toast.LENGTH_SHORT).show();
		this.table.removeCallbacks(this);
	}
}
