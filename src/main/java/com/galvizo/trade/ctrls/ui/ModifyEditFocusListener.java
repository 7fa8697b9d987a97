/*
 * Fires "focused" or "unFocused" on the modify edit as it gains or loses focus. It dismisses the
 * shared error popup on every focus change, in either direction.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class ModifyEditFocusListener implements View.OnFocusChangeListener {
	final EmInputModifyEdit modifyEdit;

	ModifyEditFocusListener(EmInputModifyEdit modifyEdit) {
		super();
		this.modifyEdit = modifyEdit;
	}

	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus == true) {
			modifyEdit.fireAction(modifyEdit, "focused");
		} else {
			modifyEdit.fireAction(modifyEdit, "unFocused");
		}

		EmInputModifyEdit.dismissErrorPopup();
	}
}
