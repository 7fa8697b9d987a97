/*
 * Dismiss listener that, whenever its dialog closes, clears the given control's data and then
 * calls isChanged on that control.
 */
package com.galvizo.trade.actions;

import android.content.DialogInterface;

import com.galvizo.trade.ctrls.ui.EmBaseCtrl;

final class RefreshOnDismissListener implements DialogInterface.OnDismissListener {
    private final EmBaseCtrl ctrl;
    final EmMethod outer;

    RefreshOnDismissListener(EmMethod _this, EmBaseCtrl ctrl) {
        this.outer = _this;
        this.ctrl = ctrl;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        // The control is used without a null check, so it must not be null.
        this.ctrl.clearData();
        this.ctrl.isChanged();
    }
}
