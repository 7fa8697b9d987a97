/*
 * Sends every key event on the watched view to the recharge class's static key handler, applied to
 * the text field inside the edit box.
 */
package cn.galvizo.ui.system;

import android.view.KeyEvent;
import android.view.View;

// 输入框按键监听

final class RechargeKeyListener implements View.OnKeyListener {

    final CBlockSystemRecharge recharge;

    RechargeKeyListener(CBlockSystemRecharge recharge) {
        this.recharge = recharge;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        CBlockSystemRecharge.handleKey(recharge.editBox.getEditText(), keyCode, event);
        // Returning true consumes every key, so default handling never runs.
        return true;
    }
}
