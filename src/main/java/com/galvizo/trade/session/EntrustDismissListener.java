/*
 * Dismiss listener attached to the error dialog that EntrustDataManager shows when an entrust
 * request fails; its onDismiss does nothing.
 */
package com.galvizo.trade.session;

import android.content.DialogInterface;

final class EntrustDismissListener implements DialogInterface.OnDismissListener {
    final EntrustDataManager outer;

    EntrustDismissListener(EntrustDataManager _this) {
        this.outer = _this;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
    }
}
