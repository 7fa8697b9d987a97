/*
 * Positive-button handler of the login prompt. It closes the prompt and any shared entrust dialog.
 * Then, if a dialog manager exists and trading is not active, it starts a login and raises the zxg
 * event.
 */
package com.galvizo.trade.session;

import android.content.DialogInterface;

import cn.galvizo.ui.CBlock;

import com.galvizo.trade.main.CTrade;

final class EntrustConfirmListener implements DialogInterface.OnClickListener {
    final EntrustDialogManager outer;

    EntrustConfirmListener(EntrustDialogManager _this) {
        this.outer = _this;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // A null dialog makes the click do nothing.
        if (dialog != null) {
            dialog.dismiss();
            if (EntrustDialogManager.dialog != null) {
                EntrustDialogManager.dialog.cancel();
                EntrustDialogManager.dialog.dismiss();
            }
            if (EntrustDialogManager.instance != null) {
                EntrustDialogManager entrustDialogManager = EntrustDialogManager.instance;
                // Login runs when there is no trade instance, the session is not in trade, or vip
                // mode is on; an active normal trade session skips it.
                if (CTrade.instance == null || !CTrade.inTrade || CTrade.vipMode) {
                    if (CTrade.instance != null) {
                        // the trade block comes to the front with its login page
                        CTrade.uiHandler();
                        CTrade.instance.startLogin();
                    } else {
                        CBlock.openL2();
                    }
                    // This line runs even when CTrade.instance is null, after the login was
                    // started via CBlock.openL2.
                    CTrade.instance.handleEvent("zxg", null);
                }
            }
        }
    }
}
