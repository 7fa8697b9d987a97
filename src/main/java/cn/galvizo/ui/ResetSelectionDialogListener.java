/*
 * Dialog button handler that sets EntrustDialogManager.pendingAction to -1 and then calls the
 * static CBlock.resetSelection, whichever button is clicked.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import com.galvizo.trade.session.EntrustDialogManager;

final class ResetSelectionDialogListener implements
		DialogInterface.OnClickListener {
	
	final CBlock owner;
	 ResetSelectionDialogListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        EntrustDialogManager.pendingAction = -1;
        CBlock.resetSelection();
	}

}
