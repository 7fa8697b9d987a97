/*
 * Negative-button handler of the login prompt from startEntrust; it closes the clicked dialog, and
 * also the shared entrust dialog if one exists.
 */
package com.galvizo.trade.session;

import android.content.DialogInterface;

final class EntrustCancelListener implements DialogInterface.OnClickListener {
    final EntrustDialogManager outer;

    EntrustCancelListener(EntrustDialogManager _this) {
        this.outer = _this;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Resets the pending action to -1, the no-action value.
        EntrustDialogManager.pendingAction = -1;
        if (EntrustDialogManager.dialog != null) {
            EntrustDialogManager.dialog.cancel();
            EntrustDialogManager.dialog.dismiss();
        }
    }
}
