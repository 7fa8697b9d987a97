/*
 * Input filter that returns null from filter, which Android reads as accepting the typed text
 * unchanged, so it never alters or blocks input.
 */
package com.galvizo.trade.ctrls.ui;

import android.text.InputFilter;
import android.text.Spanned;

final class PassThroughInputFilter implements InputFilter {
	final EmInputCtrl ctrl;

	PassThroughInputFilter(EmInputCtrl ctrl) {
		super();
		this.ctrl = ctrl;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		return null;
	}

}
