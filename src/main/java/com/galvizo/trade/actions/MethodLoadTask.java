/*
 * Starts an entrust data request for the method. params[0] gives the request opcode and params[1]
 * the position later passed to fillCtrl. A MethodLoadCallback is installed on the shared data
 * manager before the request, so the reply is routed back to this control.
 */
package com.galvizo.trade.actions;

import com.galvizo.trade.ctrls.ui.EmBaseCtrl;
import com.galvizo.trade.session.EntrustDataManager;
import com.galvizo.trade.util.NumberUtil;

final class MethodLoadTask implements Runnable {
    final EmMethod method;
    private final EmBaseCtrl ctrl;

    MethodLoadTask(EmMethod emMethod, EmBaseCtrl emBaseCtrl) {
        this.method = emMethod;
        this.ctrl = emBaseCtrl;
    }

    @Override
    public final void run() {
        int opcode = NumberUtil.toInt(this.method.params[0]);
        int position = NumberUtil.toInt(this.method.params[1]);
        EntrustDataManager dataManager = EntrustDataManager.getInstance();
        dataManager.clearEntrust();
        // Set before requestEntrust, replacing any callback already held by the shared manager.
        dataManager.callback = new MethodLoadCallback(this, this.ctrl, position, dataManager);
        dataManager.requestEntrust(opcode, null);
    }
}
