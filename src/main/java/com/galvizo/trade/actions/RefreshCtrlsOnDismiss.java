/*
 * On dialog dismissal, clears the data of both controls, then calls isChanged on the first one
 * without using its return value.
 */
package com.galvizo.trade.actions;

import android.content.DialogInterface;

import com.galvizo.trade.ctrls.ui.EmBaseCtrl;

final class RefreshCtrlsOnDismiss implements DialogInterface.OnDismissListener {
    final EmMethod method;
    private final EmBaseCtrl ctrl;
    private final EmBaseCtrl otherCtrl;

    RefreshCtrlsOnDismiss(EmMethod emMethod, EmBaseCtrl emBaseCtrl, EmBaseCtrl emBaseCtrl1) {
        this.method = emMethod;
        this.ctrl = emBaseCtrl;
        this.otherCtrl = emBaseCtrl1;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.ctrl.clearData();
        this.otherCtrl.clearData();
        this.ctrl.isChanged();
    }
}
