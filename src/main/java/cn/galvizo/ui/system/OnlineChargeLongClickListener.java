/*
 * Returns true for every long click, so the click counts as consumed and the view's default
 * long-press action never runs.
 */
package cn.galvizo.ui.system;

import android.view.View;

// 禁用长按

final class OnlineChargeLongClickListener implements View.OnLongClickListener {

    final CBlockOnlineCharge charge;

    OnlineChargeLongClickListener(CBlockOnlineCharge charge) {
        this.charge = charge;
    }

    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
