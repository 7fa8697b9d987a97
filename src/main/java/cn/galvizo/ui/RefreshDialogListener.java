/*
 * Dialog button handler that calls the owner's onRefreshData for any button and runs nothing else.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class RefreshDialogListener implements DialogInterface.OnClickListener {
	
	final CBlock owner;
	 RefreshDialogListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        owner.onRefreshData();
	}
}
