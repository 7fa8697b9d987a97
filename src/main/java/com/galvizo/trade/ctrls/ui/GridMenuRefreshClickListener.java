/*
 * Click listener that passes every tap straight to the grid menu's canClose and does nothing else.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class GridMenuRefreshClickListener implements View.OnClickListener {
	final EmClassGridMenu menu;

	GridMenuRefreshClickListener(EmClassGridMenu menu) {
		super();
		this.menu = menu;
	}

	public final void onClick(View view) {
		menu.canClose();
	}
}
