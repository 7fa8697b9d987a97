/*
 * Passes each tap on an EmInputEdit to its action handling as a "click" event.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class InputEditClickListener implements View.OnClickListener {
	final EmInputEdit edit;

	InputEditClickListener(EmInputEdit edit) {
		super();
		this.edit = edit;
	}

	public final void onClick(View view) {
		edit.fireAction(edit, "click");
	}
}
