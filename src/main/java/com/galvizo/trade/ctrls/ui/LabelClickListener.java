/*
 * Passes each tap on an EmInputLabel to its action handling as a "click" event.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class LabelClickListener implements View.OnClickListener {
	final EmInputLabel label;

	LabelClickListener(EmInputLabel label) {
		super();
		this.label = label;
	}

	public final void onClick(View view) {
		label.fireAction(label, "click");
	}
}
