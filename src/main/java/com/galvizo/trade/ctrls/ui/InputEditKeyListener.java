/*
 * Watches keys on an EmInputEdit's text field. Delete on a non-empty field fires "delete" and
 * clears the field's tag. A released Enter hides the soft keyboard when no changed control follows
 * this one.
 */
package com.galvizo.trade.ctrls.ui;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;

final class InputEditKeyListener implements View.OnKeyListener {
	final EmInputEdit edit;

	InputEditKeyListener(EmInputEdit edit1) {
		super();
		this.edit = edit1;
	}

	public final boolean onKey(View view, int keyCoder, KeyEvent keyEvent) {
		if (keyCoder == KeyEvent.KEYCODE_DEL) {
			if (edit.editText.getText().toString().length() > 0) {
				edit.fireAction(edit, "delete");
				// Clearing the tag lets InputEditTextWatcher fire "change" again for a value equal
				// to the old tag.
				edit.editText.setTag(null);
			}
		} else if (keyCoder == KeyEvent.KEYCODE_ENTER) {
			if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
				// The comparison is exact, so text with any variation, such as password 0x81, also
				// takes this branch.
				if (edit.editText.getInputType() != InputType.TYPE_CLASS_TEXT) {
					if (edit.getClassCtrl().hasChangedChildAfter(edit) == false) {
						EmInputEdit.hideKeyboard(edit.editText);
					}
				} else {
					if ((edit.editText.getTransformationMethod() instanceof PasswordTransformationMethod)) {
						if (edit.getClassCtrl()
								.hasChangedChildAfter(edit) == false) {
							EmInputEdit.hideKeyboard(edit.editText);
						}
					}
				}
			}
		}

		// Returning false keeps the field's default key handling.
		return false;
	}
}
