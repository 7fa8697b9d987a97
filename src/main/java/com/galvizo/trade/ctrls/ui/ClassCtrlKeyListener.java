/*
 * Does the same cleanup as the cancel listener when the back key reaches the control's dialog: it
 * removes the action under actionId and clears the control's dialog and extra-data references.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.galvizo.trade.actions.EmActionManager;

final class ClassCtrlKeyListener implements DialogInterface.OnKeyListener {
	final EmClassCtrl ctrl;
	private final int actionId;

	ClassCtrlKeyListener(EmClassCtrl ctrl, int actionId) {
		super();
		this.ctrl = ctrl;
		this.actionId = actionId;
	}

	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		// A repeat count of 0 skips the auto-repeats of a held key, but both the press and the
		// release pass this test, so the cleanup can run twice.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			EmActionManager.getInstance().removeActionForEvent(this.actionId);
			this.ctrl.extraData = null;
			this.ctrl.listDialog = null;
		}

		// Returning false leaves the dialog's own back-key handling in place.
		return false;
	}
}
