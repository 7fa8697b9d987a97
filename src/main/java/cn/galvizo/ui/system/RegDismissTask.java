/*
 * Runnable that calls the reg block's dismissProgress, then also dismisses progressDialog if it is
 * set and still showing.
 */
package cn.galvizo.ui.system;

// 关闭进度框

final class RegDismissTask implements Runnable {

    final CBlockSystemReg reg;

    RegDismissTask(CBlockSystemReg reg) {
        this.reg = reg;
    }

    @Override
    public final void run() {
        reg.dismissProgress();
        if (reg.progressDialog != null && reg.progressDialog.isShowing()) {
            reg.progressDialog.dismiss();
        }
    }
}
