/*
 * Click listener whose handler does nothing, so a tap on the view it is set on has no effect.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class GridMenuNoOpClickListener implements View.OnClickListener {
	final EmClassGridMenu menu;

	GridMenuNoOpClickListener(EmClassGridMenu menu) {
		super();
		this.menu = menu;
	}

	public final void onClick(View view) {
		// 不做任何处理
	}
}
