/*
 * Reports each spinner selection to the combo as a "select" action carrying the selected index,
 * then dismisses the combo's error popup; clearing the selection does nothing.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;
import android.widget.AdapterView;

final class ComboItemSelectedListener implements
		android.widget.AdapterView.OnItemSelectedListener {
	final EmInputCombo combo;

	ComboItemSelectedListener(EmInputCombo eminputcombo) {
		combo = eminputcombo;
	}

	public final void onItemSelected(AdapterView adapterview, View view, int i,
			long l) {
		combo.fireAction(i, combo, "select");
		EmInputCombo.dismissErrorPopup();
	}

	public final void onNothingSelected(AdapterView adapterview) {
	}
}
