/*
 * Fires a "delete" action when the delete key arrives while the edit's text is non-empty.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.KeyEvent;
import android.view.View;

final class EditKeyListener implements View.OnKeyListener {
	final EmInputAdvancedEdit edit;

	EditKeyListener(EmInputAdvancedEdit eminputadvancededit) {
		this.edit = eminputadvancededit;
	}
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			if (this.edit.editText.getText().toString().length() > 0) {
				this.edit.fireAction(this.edit, "delete");
			}
		}
		// Returning false leaves the key unconsumed, so the EditText still handles the deletion.
		return false;
	}
}
