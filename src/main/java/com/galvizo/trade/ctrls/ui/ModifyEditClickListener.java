/*
 * Passes each tap on an EmInputModifyEdit's view to its action handling as a "click" event.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class ModifyEditClickListener implements View.OnClickListener {
	final EmInputModifyEdit modifyEdit;

	ModifyEditClickListener(EmInputModifyEdit modifyEdit) {
		super();
		this.modifyEdit = modifyEdit;
	}

	public final void onClick(View view) {
		this.modifyEdit.fireAction(modifyEdit, "click");
	}
}
