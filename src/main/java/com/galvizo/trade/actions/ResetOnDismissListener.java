/*
 * Dismiss listener that clears the bound control's data when its dialog closes, then calls
 * isChanged on the same control.
 */
package com.galvizo.trade.actions;

import android.content.DialogInterface;

import com.galvizo.trade.ctrls.ui.EmBaseCtrl;

final class ResetOnDismissListener implements DialogInterface.OnDismissListener {
    private final EmBaseCtrl ctrl;
    final EmMethod outer;

    ResetOnDismissListener(EmMethod _this, EmBaseCtrl ctrl) {
        this.outer = _this;
        this.ctrl = ctrl;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        // Requires a non-null control at construction.
        this.ctrl.clearData();
        this.ctrl.isChanged();
    }
}
