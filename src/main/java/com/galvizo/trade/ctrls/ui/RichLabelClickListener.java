/*
 * Passes each tap on an EmInputRichLabel to its action handling as a "click" event.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class RichLabelClickListener implements View.OnClickListener {
	final EmInputRichLabel label;

	RichLabelClickListener(EmInputRichLabel label) {
		super();
		this.label = label;
	}

	public final void onClick(View view) {
		label.fireAction(this.label, "click");
	}
}
