/*
 * Spinner that first offers each click to its EmInputCombo as a "click" action and runs its own
 * performClick only when fireAction returns false.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.Context;
import android.widget.Spinner;

public final class ComboSpinner extends Spinner {
	final EmInputCombo combo;

	public ComboSpinner(EmInputCombo eminputcombo, Context context) {
		super(context);
		this.combo = eminputcombo;
	}

	

	public final boolean performClick() {
		// a handled click action suppresses the dropdown
		if (this.combo.fireAction(this.combo, "click")) {
			return false;
		}
		return super.performClick();
	}
}
