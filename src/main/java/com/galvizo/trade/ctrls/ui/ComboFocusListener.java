package com.galvizo.trade.ctrls.ui;

import android.view.View;

/**
 * Dismisses EmInputCombo's static error popup whenever focus changes, whether it is gained or
 * lost.
 */
final class ComboFocusListener implements View.OnFocusChangeListener {
	final EmInputCombo combo;

	ComboFocusListener(EmInputCombo eminputcombo) {
		this.combo = eminputcombo;
	}

	
	public final void onFocusChange(View v, boolean hasFocus) {
		EmInputCombo.dismissErrorPopup();
	}
}
