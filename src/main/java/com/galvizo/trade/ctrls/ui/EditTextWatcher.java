/*
 * After each text change, may fire a "change" action on the EmInputAdvancedEdit and, if isValid2
 * then passes, clear the EditText's compound drawables and dismiss the error popup.
 */
package com.galvizo.trade.ctrls.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class EditTextWatcher implements TextWatcher {
	final EmInputAdvancedEdit edit;

	EditTextWatcher(EmInputAdvancedEdit eminputadvancededit) {
		this.edit = eminputadvancededit;
	}

	public final void afterTextChanged(Editable s) {
		// A minWidth of -1 means no fixed length, so every change is reported.
		if (this.edit.dataItem.getMinWidth() == -1) {
			this.edit.fireAction(this.edit, "change");

			if (this.edit.isValid2()) {
				this.edit.editText.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
				 EmInputAdvancedEdit.dismissErrorPopup();
			}
		} else if (this.edit.dataItem.getMinWidth() != -1) {
			// with a fixed length, only react once the text is complete
			if (this.edit.editText.getText().length() == this.edit.dataItem
					.getMinWidth()) {
				// With a minWidth of 6, typing the sixth character fires the action while a fifth
				// or seventh does not, since only equality passes.
				this.edit.fireAction(this.edit, "change");

				if (this.edit.isValid2()) {
					this.edit.editText.setCompoundDrawablesWithIntrinsicBounds(
							0, 0, 0, 0);
					 EmInputAdvancedEdit.dismissErrorPopup();
				}
			}

		}

	}

	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
