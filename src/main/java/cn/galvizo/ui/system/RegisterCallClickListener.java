/*
 * On every click, passes a fixed number string to the static dialPhone of the register block
 * class.
 */
package cn.galvizo.ui.system;

import android.view.View;

// 拨打客服电话

final class RegisterCallClickListener implements View.OnClickListener {

    final CBlockSystemRegister register;

    RegisterCallClickListener(CBlockSystemRegister register) {
        this.register = register;
    }

    @Override
    public final void onClick(View v) {
        CBlockSystemRegister.dialPhone("4000000000");
    }
}
