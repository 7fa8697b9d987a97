/*
 * On dismissal of its dialog, resumes the control's pending chain from its saved cursor through
 * the shared manager, passing the stored record and vector. If either is null, or no chain is
 * registered for the control, nothing happens.
 */
package com.galvizo.trade.actions;

import android.content.DialogInterface;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.ctrls.ui.EmBaseCtrl;

import java.util.Vector;

final class ResumeActionOnDismissAlt implements DialogInterface.OnDismissListener {
    final EmMethod method;
    private final EmBaseCtrl ctrl;
    private final DataRecord params;
    private final Vector args;

    ResumeActionOnDismissAlt(EmMethod emMethod, EmBaseCtrl emBaseCtrl, DataRecord dataRecord, Vector vector) {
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
