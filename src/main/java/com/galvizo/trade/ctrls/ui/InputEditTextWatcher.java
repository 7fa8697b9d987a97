/*
 * Decides after each text change whether an EmInputEdit fires "change". It uses the data item's
 * min width as a required length, where -1 means none. When isValid2 passes, it clears the error
 * icon and popup. For the "number_letter" caption it also moves the text to upper case.
 */
package com.galvizo.trade.ctrls.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.galvizo.trade.ctrls.constants.ThemeManager;

final class InputEditTextWatcher implements TextWatcher {
	final EmInputEdit edit;

	InputEditTextWatcher(EmInputEdit edit) {
		super();
		this.edit = edit;
	}

	public final void afterTextChanged(Editable editable) {
		// With no required length, every edit fires "change".
		if (edit.dataItem.getMinWidth() == -1) {
			edit.fireAction(edit, "change");

			if (edit.isValid2() == true) {
				edit.editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
				EmInputEdit.dismissErrorPopup();
			}
		} else if (edit.dataItem.getMinWidth() != -1
				&& (edit.editText.getText().length() == edit.dataItem
						.getMinWidth())
				&& edit.dataItem.getActionId() != -1) {
			// The tag check skips firing when the text equals the stored tag. For example, with
			// width 6 and an actionId set, typing the sixth character fires once.
			if ((edit.editText.getTag() == null || !edit.editText.getText()
					.toString().equals(edit.editText.getTag().toString()))) {
				edit.fireAction(edit, "change");

				if (edit.isValid2() == true) {
					edit
							.editText
							.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
									0);
					EmInputEdit.dismissErrorPopup();
				}

				// inputType goes up by one for each change fired in this branch.
				edit.inputType += 1;
			}
		} else if ((edit.dataItem.getMinWidth() != -1)
				&& (edit.editText.getText().length() == edit.dataItem
						.getMinWidth())) {
			edit.fireAction(edit, "change");

			if (edit.isValid2() == true) {
				edit.editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
						0);
				EmInputEdit.dismissErrorPopup();
			}
		} else if ((edit.dataItem.getMinWidth() != -1)
				&& (edit.editText.getText().length() > 0)
				&& edit.dataItem.getCaption().equals("number_letter")) {
			// applyVisibility is called only when upper-casing changes something; for example,
			// "ab12" becomes "AB12", while "AB12" is left alone.
			if (!edit.editText.getText().toString().equals(
					edit.editText.getText().toString().toUpperCase())) {
				edit.applyVisibility(ThemeManager.text, edit.editText.getText()
						.toString().toUpperCase(), null);
			}
		}
	}

	public final void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence sequence, int start, int before,
			int count) {
	}
}
