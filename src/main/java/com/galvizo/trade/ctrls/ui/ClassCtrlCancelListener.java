/*
 * Cleans up after a list dialog of an EmClassCtrl is cancelled. The action registered under
 * actionId is removed from the shared action manager, and the control's dialog and extra-data
 * references are set to null.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.DialogInterface;

import com.galvizo.trade.actions.EmActionManager;

final class ClassCtrlCancelListener implements DialogInterface.OnCancelListener {
	final EmClassCtrl ctrl;
	private final int actionId;

	ClassCtrlCancelListener(EmClassCtrl ctrl, int actionId) {
		super();
		this.ctrl = ctrl;
		this.actionId = actionId;
	}

	public final void onCancel(DialogInterface dialog) {
		EmActionManager.getInstance().removeActionForEvent(this.actionId);

		ctrl.extraData = null;
		ctrl.listDialog = null;
	}
}
