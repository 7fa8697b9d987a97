/*
 * Forwards each click on the view as a "click" action with the EmInputAdvancedEdit as source.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
	final EmInputAdvancedEdit edit;

	EditClickListener(EmInputAdvancedEdit eminputadvancededit) {
		this.edit = eminputadvancededit;
	}

	public final void onClick(View arg) {
		this.edit.fireAction(this.edit, "click");
	}
}
