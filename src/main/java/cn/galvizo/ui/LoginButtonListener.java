/*
 * Checks the login block's phone number and password when its OK button is clicked, then does one
 * of three things: accepts an anonymous login, shows an alert, or writes the credentials into
 * static StockUtil fields and calls CBlockLogin.finishLogin. Because those fields are static, the
 * values set here outlive this listener.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.Toast;

import cn.galvizo.CStockManager;
import cn.galvizo.BuildOptions;
import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

final class LoginButtonListener implements android.view.View.OnClickListener {
    final CBlockLogin login;

    LoginButtonListener(CBlockLogin cBlockLogin) {
        login = cBlockLogin;
    }

    @Override
    public final void onClick(View view) {
        if (!view.equals(login.btn_ok))
            return;
        // Both fields empty while not logged in: anonymous login
        if (StockUtil.loginState == 0 && login.etUsername.getEditableText().toString().trim().length() == 0
                && login.etPassword.getEditableText().toString().trim().length() == 0
                && (StockUtil.userType == 399 || StockUtil.userType == 486)) {
            login.onLoginSuccess();
            Toast.makeText(login.getContext(), "\u60A8\u5DF2\u533F\u540D\u767B\u5F55\u6210\u529F", Toast.LENGTH_LONG).show();
            return;
        }
        // Traced lengths: 5 characters shows the wrong-number alert, and 11 with an empty password
        // shows the empty-password alert. A length of 0, or 11 with a password, goes on to log in.
        String userName = login.etUsername.getText().toString().trim();
        int lenUserName = userName.length();
        if (lenUserName < 11 && lenUserName > 0) {
            String msg = "\u60A8\u8F93\u5165\u7684\u624B\u673A\u53F7\u6709\u9519\u8BEF\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165\u3002";
            login.showAlert("\u6E29\u99A8\u63D0\u793A", msg, "\u786E\u5B9A");
        } else if (lenUserName != 11 && lenUserName != 0) {
        } else if (lenUserName == 11 && login.etPassword.getText().toString().length() == 0) {
            String msg = "\u60A8\u8F93\u5165\u7684\u5BC6\u7801\u4E3A\u7A7A\uFF0C\u8BF7\u91CD\u65B0\u8F93\u5165\u3002";
            login.showAlert("\u6E29\u99A8\u63D0\u793A", msg, "\u786E\u5B9A");
        } else {
            // The comparison needs the previous number, so it runs before the number is
            // overwritten.
            if (!StockUtil.phoneNumber.equals(userName))
                StockUtil.userChanged = true;
            StockUtil.phoneNumber = userName;
            StockUtil.shortName = login.etPassword.getText().toString().trim();
            // An empty number falls back to the device id as the session token. Logging in from
            // state 0 refreshes the session and then writes the typed number and name again.
            if (StockUtil.phoneNumber.length() == 0) {
                StockUtil.sessionToken = CStock.currentDeviceId();
                StockUtil.loginState = 0;
            } else if (StockUtil.loginState == 0) {
                CStock.instance.refreshSession();
                StockUtil.phoneNumber = userName;
                StockUtil.shortName = login.etPassword.getText().toString().trim();
            }
            CBlockReadZXG.isSyncing = lenUserName == 0;
            StockUtil.offlineMode = false;
            StockUtil.loginAttempts = 0;
            // syncPending is cleared right after the order is sent, so it goes out at most once
            // per pending sync.
            if (CStock.instance != null && BuildOptions.enabled && StockUtil.userChanged
                    && StockUtil.syncPending) {
                CStock.instance.sendTradeOrder((byte)4, null);
                StockUtil.syncPending = false;
            }
            if (CStockManager.instance.menuBlock != null)
                CStockManager.instance.menuBlock.dirty = true;
            CBlockLogin.finishLogin(login);
        }
    }
}
