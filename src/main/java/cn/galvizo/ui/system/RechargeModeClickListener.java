package cn.galvizo.ui.system;

import android.view.View;

// 切换模式并刷新

final class RechargeModeClickListener implements View.OnClickListener {
    private final boolean mode;
    final CBlockSystemRecharge recharge;

    RechargeModeClickListener(CBlockSystemRecharge recharge, boolean mode) {
        this.recharge = recharge;
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        // Sets the mode, then scrolls on to the recharge form page.
        recharge.isPcMode = mode;
        recharge.hideBuyerNavigators();
        recharge.scrollLayout.showNext();
    }
}
