package com.galvizo.trade.ctrls.ui;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that keeps the field's content unchanged.
 */
final class CtrlInputFilter implements InputFilter {
	final EmInputCtrl ctrl;

	CtrlInputFilter(EmInputCtrl eminputctrl) {
		ctrl = eminputctrl;
	}

	// rejects any inserted text, keeping the existing content
	public final CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Any non-empty insert becomes empty, and a deletion (empty source) gets the deleted text
		// back.
		if (source.length() > 0)
			return "";
		return dest.subSequence(dstart, dend);
	}
}
