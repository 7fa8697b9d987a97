/*
 * Dialog button handler that dismisses the dialog it receives and skips the call when that dialog
 * is null.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final CBlock owner;
	 DismissDialogListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (paramDialogInterface != null) {
            paramDialogInterface.dismiss();
        }
	}
}
