/*
 * Fires "select" whenever the checked radio button changes. The new id is ignored, so clearing the
 * check (id -1) also fires.
 */
package com.galvizo.trade.ctrls.ui;

import android.widget.RadioGroup;

final class RadioGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
	final EmInputRadioGroup group;

	RadioGroupCheckListener(EmInputRadioGroup group) {
		super();
		this.group = group;
	}

	public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		group.fireAction(group, "select");
	}
}
