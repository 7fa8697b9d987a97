/*
 * Consumes every long click by returning true, so no further long-click handling runs.
 */
package cn.galvizo.ui;

import android.view.View;

final class ListInfoLongClickListener implements View.OnLongClickListener {
	final CBlockListInfo owner;

	ListInfoLongClickListener(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final boolean onLongClick(View view) {
		return true;
	}
}
