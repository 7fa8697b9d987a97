/*
 * When the dialog is dismissed, hands the control's paused chain back to the shared manager with
 * the stored quote record and vector, so the chain continues from its saved cursor. resumeAction
 * does nothing if either stored value is null or the chain is at its start.
 */
package com.galvizo.trade.actions;

import android.content.DialogInterface;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.ctrls.ui.EmBaseCtrl;

import java.util.Vector;

final class ResumeActionOnDismiss implements DialogInterface.OnDismissListener {
    final EmMethod method;
    private final EmBaseCtrl ctrl;
    private final DataRecord params;
    private final Vector args;

    ResumeActionOnDismiss(EmMethod emMethod, EmBaseCtrl emBaseCtrl, DataRecord dataRecord, Vector vector) {
        this.method = emMethod;
        this.ctrl = emBaseCtrl;
        this.params = dataRecord;
        this.args = vector;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        EmActionManager.getInstance().resumeAction(this.ctrl, this.params, this.args);
    }
}
