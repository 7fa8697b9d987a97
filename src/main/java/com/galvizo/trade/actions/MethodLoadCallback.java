/*
 * Receives the result of an entrust data request, stores it in the shared EmMethod.lastResult and
 * posts a MethodLoadPostTask to the control's handler, so the control is filled on the thread that
 * handler belongs to.
 */
package com.galvizo.trade.actions;

import com.galvizo.trade.ctrls.ui.EmBaseCtrl;
import com.galvizo.trade.session.EntrustDataManager;
import com.galvizo.trade.session.EntrustRefreshCallback;

final class MethodLoadCallback implements EntrustRefreshCallback {
    final MethodLoadTask task;
    private final EmBaseCtrl ctrl;
    private final int position;
    private final EntrustDataManager loader;

    MethodLoadCallback(MethodLoadTask methodLoadTask, EmBaseCtrl ctrl, int position, EntrustDataManager loaderPtr) {
        this.task = methodLoadTask;
        this.ctrl = ctrl;
        this.position = position;
        this.loader = loaderPtr;
    }

    @Override
    public final void refresh(boolean result) {
        EmMethod.lastResult = result;
        this.ctrl.getHandler().post(new MethodLoadPostTask(this, this.ctrl, this.position, this.loader));
    }
}
