/*
 * Dialog button handler that only dismisses the dialog it receives, with no null check and no
 * other effect.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class DismissOnlyDialogListener implements DialogInterface.OnClickListener {
	
	final CBlock owner;
	 DismissOnlyDialogListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
	}
}
