/*
 * Checks only the length of the phone input before asking for data. An empty input and an input
 * shorter than 11 characters each get their own alert. Eleven or more characters clear
 * withPassword and hasData and call requestData.
 */
package cn.galvizo.ui.system;

import android.view.View;

// Phone number validation before submit

final class RegisterPhoneCheckListener implements View.OnClickListener {

    final CBlockSystemRegister register;

    RegisterPhoneCheckListener(CBlockSystemRegister register) {
        this.register = register;
    }

    @Override
    public final void onClick(View v) {
        String phone = register.phoneInput.getText().toString();
        int len = phone.length();
        // Example: 0 characters gives the empty alert, 10 gives the error alert, and 11 goes on to
        // the request.
        if (len < 11) {
            if (len == 0) {
                register.showAlert("温馨提示", "请输入手机号！", "确定");
            } else {
                register.showAlert("温馨提示", "你输入的手机号有误！", "确定");
            }
        } else {
            register.withPassword = false;
            register.hasData = false;
            register.requestData();
        }
    }
}
