/*
 * Runnable that dismisses the recharge block's progress dialog when one is set and does nothing
 * when it is null.
 */
package cn.galvizo.ui.system;

// 关闭进度框

final class RechargeDismissTask implements Runnable {

    final CBlockSystemRecharge recharge;

    RechargeDismissTask(CBlockSystemRecharge recharge) {
        this.recharge = recharge;
    }

    @Override
    public final void run() {
        if (recharge.progressDialog != null) {
            recharge.progressDialog.dismiss();
        }
    }
}
