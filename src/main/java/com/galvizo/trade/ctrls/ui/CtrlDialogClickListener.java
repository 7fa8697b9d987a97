/*
 * Closes a dialog opened for an EmClassCtrl, unregisters the pending action stored under actionId,
 * and clears the control's listDialog and extraData fields.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.DialogInterface;

import com.galvizo.trade.actions.EmActionManager;

final class CtrlDialogClickListener implements DialogInterface.OnClickListener {
	private final int actionId;
	final EmClassCtrl ctrl;

	CtrlDialogClickListener(EmClassCtrl eclassctrl, int i) {
		this.ctrl = eclassctrl;
		this.actionId = i;
	}
	public final void onClick(DialogInterface dialog, int i) {
		dialog.dismiss();
		EmActionManager.getInstance().removeActionForEvent(this.actionId);

		this.ctrl.listDialog = null;
		this.ctrl.extraData = null;
	}
}
