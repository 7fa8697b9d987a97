/*
 * When the dialog is cancelled, drops the control's pending action chain from the shared manager,
 * which resets it first, and clears the owning method's dialog reference.
 */
package com.galvizo.trade.actions;

import android.content.DialogInterface;

import com.galvizo.trade.ctrls.ui.EmBaseCtrl;

final class CancelActionListener implements DialogInterface.OnCancelListener {
    final EmMethod method;
    private final EmBaseCtrl ctrl;

    CancelActionListener(EmMethod emMethod, EmBaseCtrl emBaseCtrl) {
        this.method = emMethod;
        this.ctrl = emBaseCtrl;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        EmActionManager.getInstance().removeAction(this.ctrl);
        this.method.dialog = null;
    }
}
