/*
 * Fires no action on text changes. After each edit it removes the field's error icon and the
 * shared error popup once isValid2 reports the value as valid, and leaves them in place otherwise.
 */
package com.galvizo.trade.ctrls.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class SecurityEditTextWatcher implements TextWatcher {
	final EmInputSecurityEdit edit;

	SecurityEditTextWatcher(EmInputSecurityEdit edit) {
		super();
		this.edit = edit;
	}

	public final void afterTextChanged(Editable editable) {
		if (edit.isValid2() == true) {
			edit.editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			EmInputSecurityEdit.dismissErrorPopup();
		}
	}

	public final void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence sequence, int start, int before,
			int count) {
	}
}
