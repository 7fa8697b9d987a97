/*
 * On each click, closes the recharge block's popup first and then opens the home screen.
 */
package cn.galvizo.ui.system;

import android.view.View;

// 充值结果页的“返回首页”

final class GotoMainListener implements View.OnClickListener {

    final CBlockSystemRecharge recharge;

    GotoMainListener(CBlockSystemRecharge recharge) {
        this.recharge = recharge;
    }

    @Override
    public final void onClick(View v) {
        recharge.dismissPopup();
        recharge.openHome();
    }
}
