/*
 * Clears the control's data whenever the dialog it is attached to is dismissed, whether by a
 * button or by cancelling.
 */
package com.galvizo.trade.actions;

import android.content.DialogInterface;

import com.galvizo.trade.ctrls.ui.EmBaseCtrl;

final class RefreshCtrlOnDismiss implements DialogInterface.OnDismissListener {
    final EmMethod method;
    private final EmBaseCtrl ctrl;

    RefreshCtrlOnDismiss(EmMethod emMethod, EmBaseCtrl emBaseCtrl) {
        this.method = emMethod;
        this.ctrl = emBaseCtrl;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.ctrl.clearData();
    }
}
