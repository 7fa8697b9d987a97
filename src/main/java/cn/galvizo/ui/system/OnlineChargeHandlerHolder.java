/*
 * Holds a charge block and a Handler made at construction, which binds to the constructing
 * thread's Looper.
 */
package cn.galvizo.ui.system;

import android.os.Handler;

final class OnlineChargeHandlerHolder {

    private final Handler handler;
    final CBlockOnlineCharge charge;

    OnlineChargeHandlerHolder(CBlockOnlineCharge charge) {
        this.charge = charge;
        this.handler = new Handler();
    }
}
