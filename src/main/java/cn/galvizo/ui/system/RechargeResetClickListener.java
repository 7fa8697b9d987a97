/*
 * Click handler that hides the recharge block's edit box and then clears the pressed state of the
 * clicked view.
 */
package cn.galvizo.ui.system;

import android.view.View;

// 隐藏输入框

final class RechargeResetClickListener implements View.OnClickListener {

    final CBlockSystemRecharge recharge;

    RechargeResetClickListener(CBlockSystemRecharge recharge) {
        this.recharge = recharge;
    }

    @Override
    public final void onClick(View v) {
        recharge.hideEditBox();
        v.setPressed(false);
    }
}
