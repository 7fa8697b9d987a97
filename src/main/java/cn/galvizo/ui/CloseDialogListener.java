/*
 * Dialog button handler whose onClick body is empty, so a click runs no code here.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
	
	final CBlock owner;
	 CloseDialogListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {

	}
}
