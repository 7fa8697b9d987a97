/*
 * Checks the phone and password inputs. When both pass, it resets login and sync state and copies
 * the inputs into the globals phoneNumber and shortName. It clears the selected stock list when
 * both globals are empty, then requests data with withPassword set.
 */
package cn.galvizo.ui.system;

import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.ui.CBlockReadZXG;

// 提交手机号和密码

final class RegisterSubmitListener implements View.OnClickListener {

    final CBlockSystemRegister register;

    RegisterSubmitListener(CBlockSystemRegister register) {
        this.register = register;
    }

    @Override
    public final void onClick(View v) {
        String userId = register.phoneInput.getText().toString();
        String pwd = register.secretInput.getText().toString();
        // Checks run in order, and the first one that fails picks the alert: both empty, phone
        // under 11 characters, password under 6. Example: an empty phone with a password set fails
        // the second check.
        if (userId.equals("") && pwd.equals("")) {
            register.showAlert("温馨提示", "请输入手机号！", "确定");
        } else if (userId.length() < 11) {
            register.showAlert("温馨提示", "请输入正确的手机号！", "确定");
        } else if (pwd.length() < 6) {
            register.showAlert("温馨提示", "请输入正确密码！", "确定");
        } else {
            // These flags are reset before the globals change, so they are already set when
            // requestData runs at the end.
            StockUtil.loggedIn = false;
            register.withPassword = true;
            register.hasData = false;
            CBlockReadZXG.isSyncing = false;

            if (register.phoneInput != null) {
                StockUtil.phoneNumber = userId;
            }
            if (register.secretInput != null) {
                StockUtil.shortName = pwd;
            }

            if (StockUtil.phoneNumber.equals("") && StockUtil.shortName.equals("")
                    && StockUtil.selectedStocks != null) {
                StockUtil.selectedStocks.clear();
            }

            register.requestData();
        }
    }
}
