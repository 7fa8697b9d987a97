/*
 * Clears the static EmMethod.speedTesting flag before firing "click" on the security edit, so
 * whatever handles that action already sees the flag as false.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

import com.galvizo.trade.actions.EmMethod;

final class SecurityEditClickListener implements View.OnClickListener {
	final EmInputSecurityEdit edit;

	SecurityEditClickListener(EmInputSecurityEdit edit) {
		super();
		this.edit = edit;
	}

	public final void onClick(View view) {
		EmMethod.speedTesting = false;
		edit.fireAction(edit, "click");
	}
}
