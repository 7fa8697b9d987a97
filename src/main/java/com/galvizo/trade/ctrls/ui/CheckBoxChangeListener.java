/*
 * Forwards every checked-state change of the EmInputCheckBox as a "change" action with the
 * checkbox as source; the new checked value itself is not passed on.
 */
package com.galvizo.trade.ctrls.ui;

import android.widget.CompoundButton;

final class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
	final EmInputCheckBox checkBox;

	CheckBoxChangeListener(EmInputCheckBox eminputcheckbox) {
		this.checkBox = eminputcheckbox;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		this.checkBox.fireAction(this.checkBox, "change");
		
	}
}
