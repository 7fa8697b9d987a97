package cn.galvizo.ui.system;

final class RechargeRefreshTask implements Runnable {
    private final boolean refresh;
    final CBlockSystemRecharge recharge;

    RechargeRefreshTask(CBlockSystemRecharge recharge, boolean refresh) {
        this.recharge = recharge;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        // The form is rebuilt only when asked, and the result page is added in either case.
        if (refresh) {
            recharge.buildRechargeForm();
        }
        CBlockSystemRecharge.addResultPage(recharge);
    }
}
