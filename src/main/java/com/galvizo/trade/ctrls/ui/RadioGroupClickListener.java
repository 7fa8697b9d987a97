/*
 * Passes each tap on the radio group control's view to its action handling as a "click" event.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class RadioGroupClickListener implements View.OnClickListener {
	final EmInputRadioGroup group;

	RadioGroupClickListener(EmInputRadioGroup group) {
		super();
		this.group = group;
	}

	public final void onClick(View view) {
		group.fireAction(group, "click");
	}
}
