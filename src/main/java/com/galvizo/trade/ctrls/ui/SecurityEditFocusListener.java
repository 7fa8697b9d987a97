/*
 * Fires "focused" or "unFocused" on the security edit as focus arrives or leaves. On every focus
 * change it dismisses the shared error popup.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class SecurityEditFocusListener implements View.OnFocusChangeListener {
	final EmInputSecurityEdit edit;

	SecurityEditFocusListener(EmInputSecurityEdit edit) {
		super();
		this.edit = edit;
	}

	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus == true) {
			edit.fireAction(edit, "focused");
		} else {
			edit.fireAction(edit, "unFocused");
		}

		EmInputSecurityEdit.dismissErrorPopup();
	}
}
