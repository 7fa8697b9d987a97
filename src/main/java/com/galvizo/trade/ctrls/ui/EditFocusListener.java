/*
 * Reports focus gain as a "focused" action and loss as "unFocused", then dismisses the edit's
 * static error popup in both cases.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class EditFocusListener implements View.OnFocusChangeListener {
	final EmInputAdvancedEdit edit;

	EditFocusListener(EmInputAdvancedEdit eminputadvancededit) {
		this.edit = eminputadvancededit;
	}
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus)
			this.edit.fireAction(this.edit, "focused");
		else
			this.edit.fireAction(this.edit, "unFocused");

		 EmInputAdvancedEdit.dismissErrorPopup();
	}
}
