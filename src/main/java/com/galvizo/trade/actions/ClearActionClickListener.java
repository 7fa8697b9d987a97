/*
 * On a dialog button click, runs the control's post methods through the shared manager, which
 * resumes the paused chain instead when it has none, then clears the owning method's dialog
 * reference.
 */
package com.galvizo.trade.actions;

import android.content.DialogInterface;

import com.galvizo.trade.ctrls.ui.EmBaseCtrl;

final class ClearActionClickListener implements DialogInterface.OnClickListener {
    final EmMethod method;
    private final EmBaseCtrl ctrl;

    ClearActionClickListener(EmMethod emMethod, EmBaseCtrl emBaseCtrl) {
        this.method = emMethod;
        this.ctrl = emBaseCtrl;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EmActionManager.getInstance().runPostMethods(this.ctrl);
        this.method.dialog = null;
    }
}
