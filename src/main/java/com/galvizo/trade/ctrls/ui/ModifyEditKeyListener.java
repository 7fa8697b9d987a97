/*
 * On Enter, when the input type is not exactly TYPE_CLASS_TEXT, returns hasChangedChildAfter from
 * the class control, so a true result consumes the key.
 */
package com.galvizo.trade.ctrls.ui;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;

final class ModifyEditKeyListener implements View.OnKeyListener {
	final EmInputModifyEdit modifyEdit;

	ModifyEditKeyListener(EmInputModifyEdit modifyEdit) {
		super();
		this.modifyEdit = modifyEdit;
	}

	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (this.modifyEdit.editText.getInputType() != InputType.TYPE_CLASS_TEXT) {
				return this.modifyEdit.getClassCtrl().hasChangedChildAfter(this.modifyEdit);
			}
		}
		
		return false;
	}
}
