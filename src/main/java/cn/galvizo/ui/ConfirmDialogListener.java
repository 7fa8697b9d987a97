/*
 * Dialog button handler that dismisses the dialog and clears the owner's dialogShowing flag, then
 * asks CStockManager to go back only when it was built with finishActivity true.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.CStockManager;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	
	final CBlock owner;
	private final boolean finishActivity;
	 ConfirmDialogListener(CBlock cblock, boolean flag) {
		owner = cblock;
		finishActivity = flag;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (paramDialogInterface != null) {
        	paramDialogInterface.dismiss();
        	// The flag is cleared only when a dialog was passed in; with null it stays as it was.
        	owner.dialogShowing = false;
        }

        if (finishActivity)
            CStockManager.instance.goBackIfReady();
	}
}
