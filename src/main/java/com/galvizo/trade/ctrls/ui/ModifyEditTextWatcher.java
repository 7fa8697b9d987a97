/*
 * Fires "change" for an EmInputModifyEdit on every edit when the data item's min width is -1;
 * otherwise it fires only when the length equals that width. It clears the error icon and popup
 * once isValid2 passes. In a "moblie_phone" field of any other non-zero length, a single "0" is
 * erased as it is typed.
 */
package com.galvizo.trade.ctrls.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ModifyEditTextWatcher implements TextWatcher {
	final EmInputModifyEdit modifyEdit;

	ModifyEditTextWatcher(EmInputModifyEdit modifyEdit) {
		super();
		this.modifyEdit = modifyEdit;
	}

	public final void afterTextChanged(Editable editable) {
		if (this.modifyEdit.dataItem.getMinWidth() == -1) {
			this.modifyEdit.fireAction(this.modifyEdit, "change");

			if (this.modifyEdit.isValid2() == true) {
				this.modifyEdit.editText.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
				EmInputModifyEdit.dismissErrorPopup();
			}

			return;
		} else if ((this.modifyEdit.dataItem.getMinWidth() != -1)
				&& (this.modifyEdit.editText.getText().length() == this.modifyEdit.dataItem
						.getMinWidth())) {
			this.modifyEdit.fireAction(this.modifyEdit, "change");

			if (this.modifyEdit.isValid2() == true) {
				this.modifyEdit.editText.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
				EmInputModifyEdit.dismissErrorPopup();
			}

		} else if ((this.modifyEdit.dataItem.getMinWidth() != -1)
				&& (this.modifyEdit.editText.getText().length() > 0)
				&& (this.modifyEdit.dataItem.getCaption().equals("moblie_phone"))) {

			// 手机号不能以0开头
			String  sNumber = editable.toString();
			// Only a one-character text is checked. Typing "0" into an empty field clears it,
			// while "10" or a pasted "012" is left as it is.
			if (editable.toString().length() == 1) {
				if (sNumber.equals("0")) {
					editable.clear();
				}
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
