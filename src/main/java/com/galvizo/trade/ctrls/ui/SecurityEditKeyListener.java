/*
 * On Enter, when the input type is not exactly TYPE_CLASS_TEXT, calls hasChangedChildAfter on the
 * class control only for its effect. The result is dropped and false is always returned, so the
 * field keeps its own key handling.
 */
package com.galvizo.trade.ctrls.ui;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;

final class SecurityEditKeyListener implements View.OnKeyListener {
	final EmInputSecurityEdit edit;

	SecurityEditKeyListener(EmInputSecurityEdit edit) {
		super();
		this.edit = edit;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_ENTER) && (edit.editText.getInputType() != InputType.TYPE_CLASS_TEXT)) {
			edit.getClassCtrl().hasChangedChildAfter(this.edit);
		}

		return false;
	}
}
