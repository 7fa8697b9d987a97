/*
 * Sends every key event on the watched view to the password block's static key handler, applied to
 * the text field inside its edit box.
 */
package cn.galvizo.ui.system;

import android.view.KeyEvent;
import android.view.View;

// 输入框按键监听

final class ChangePwdKeyListener implements View.OnKeyListener {

    final CBlockChangePwd changePwd;

    ChangePwdKeyListener(CBlockChangePwd changePwd) {
        this.changePwd = changePwd;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        CBlockChangePwd.handleKey(changePwd.editBox.getEditText(), keyCode, event);
        // Returning true marks each key as consumed, so the view's default key handling never
        // runs.
        return true;
    }
}
