/*
 * Click handler that hides the password block's edit box and then clears the pressed state of the
 * clicked view.
 */
package cn.galvizo.ui.system;

import android.view.View;

// 隐藏输入框

final class ChangePwdEditConfirmListener implements View.OnClickListener {

    final CBlockChangePwd changePwd;

    ChangePwdEditConfirmListener(CBlockChangePwd changePwd) {
        this.changePwd = changePwd;
    }

    @Override
    public final void onClick(View v) {
        changePwd.hideEditBox();
        v.setPressed(false);
    }
}
