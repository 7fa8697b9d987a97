/*
 * Fires "change" for an EmInputLabel's value view. When the data item's min width is -1 it fires
 * on every edit; otherwise it fires only when the text length equals that width. After firing, it
 * removes the error icon and popup if isValid2 passes. Any other length does nothing.
 */
package com.galvizo.trade.ctrls.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class LabelTextWatcher implements TextWatcher {
	final EmInputLabel label;

	LabelTextWatcher(EmInputLabel label) {
		super();
		this.label = label;
	}

	public final void afterTextChanged(Editable editable) {
		if (this.label.dataItem.getMinWidth() == -1) {
			this.label.fireAction(this.label, "change");

			if (this.label.isValid2() == true) {
				this.label.valueView.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
				EmInputLabel.dismissErrorPopup();
			}

			return;
		} else if ((this.label.dataItem.getMinWidth() != -1)
				&& (this.label.valueView.getText().length() == this.label.dataItem
						.getMinWidth())) {
			this.label.fireAction(this.label, "change");

			if (this.label.isValid2() == true) {
				this.label.valueView.setCompoundDrawablesWithIntrinsicBounds(0,
						0, 0, 0);
				EmInputLabel.dismissErrorPopup();
			}
		} else {
			return;
		}
	}

	public final void beforeTextChanged(CharSequence sequence, int start, int count,
			int after) {
	}

	public final void onTextChanged(CharSequence sequence, int start, int before,
			int count) {
	}
}
