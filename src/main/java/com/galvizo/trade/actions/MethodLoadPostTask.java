/*
 * Runs on the control's handler after a load. On success it fills the control from the loaded
 * entrust list and hides the table's loading indicator when that list is empty. On failure it only
 * hides the indicator.
 */
package com.galvizo.trade.actions;

import com.galvizo.trade.ctrls.ui.EmBaseCtrl;
import com.galvizo.trade.ctrls.ui.EmClassTable;
import com.galvizo.trade.session.EntrustDataManager;

final class MethodLoadPostTask implements Runnable {
    final MethodLoadCallback callback;
    private final EmBaseCtrl ctrl;
    private final int position;
    private final EntrustDataManager loader;

    MethodLoadPostTask(MethodLoadCallback callback, EmBaseCtrl ctrl, int position, EntrustDataManager loaderPtr) {
        this.callback = callback;
        this.ctrl = ctrl;
        this.position = position;
        this.loader = loaderPtr;
    }

    @Override
    public final void run() {
        // lastResult is shared and set back to null at the end, so a second post for the same
        // result does nothing.
        if (EmMethod.lastResult == null) return;
        if (Boolean.parseBoolean(EmMethod.lastResult.toString())) {
            EmMethod emMethod = this.callback.task.method;
            EmMethod.fillCtrl(0, this.ctrl, this.position, this.loader.getEntrustList());
            // Both hide calls cast, so ctrl must be an EmClassTable when the list is empty or the
            // load failed; a null list skips the hide.
            if (this.loader.getEntrustList() != null && this.loader.getEntrustList().size() == 0) {
                ((EmClassTable) this.ctrl).hideLoading();
            }
        } else {
            ((EmClassTable) this.ctrl).hideLoading();
        }
        EmMethod.lastResult = null;
    }
}
