/*
 * Fires "focused" or "unFocused" on the edit as it gains or loses focus. On either change it
 * dismisses the shared error popup through the static EmInputEdit method.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class InputEditFocusListener implements View.OnFocusChangeListener {
	final EmInputEdit edit;

	InputEditFocusListener(EmInputEdit edit) {
		super();
		this.edit = edit;
	}

	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus == true) {
			edit.fireAction(edit, "focused");
		} else {
			edit.fireAction(edit, "unFocused");
		}

		EmInputEdit.dismissErrorPopup();
	}
}
