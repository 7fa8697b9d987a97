/*
 * Dialog button handler that calls the owner's openQuote for any button; it does not call
 * onRefreshData.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class RefreshOnConfirmListener implements DialogInterface.OnClickListener {
	
	final CBlock owner;
	 RefreshOnConfirmListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        owner.openQuote();
	}
}
