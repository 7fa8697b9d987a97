/*
 * Runnable that finishes a password change request. It first dismisses the block's progress
 * dialog. On a zero error code it stores the new value globally, clears the three input fields,
 * marks settings changed, saves them and reconnects. In every case it then shows an alert with the
 * given title and message.
 */
package cn.galvizo.ui.system;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

// 修改密码等请求返回显示消息

final class ChangePwdResultTask implements Runnable {

    private final short errorCode;
    private final String title;
    private final String message;
    final CBlockChangePwd changePwd;

    ChangePwdResultTask(CBlockChangePwd changePwd, short code, String title, String msg) {
        this.changePwd = changePwd;
        this.errorCode = code;
        this.title = title;
        this.message = msg;
    }

    @Override
    public final void run() {
        if (changePwd.progressDialog != null) {
            changePwd.progressDialog.dismiss();
        }

        // Only code 0 counts as success; any other value goes straight to the alert.
        if (errorCode == 0) {
            // The new value is read before the fields are cleared below; in the other order it
            // would store an empty string.
            if (changePwd.newValueEdit.getText() != null) {
                StockUtil.shortName = changePwd.newValueEdit.getText().toString().trim();
            }

            if (changePwd.oldValueEdit != null) {
                changePwd.oldValueEdit.setText("");
            }
            if (changePwd.newValueEdit != null) {
                changePwd.newValueEdit.setText("");
            }
            if (changePwd.renewValueEdit != null) {
                changePwd.renewValueEdit.setText("");
            }

            // 保存新密码，下次用它登录
            StockUtil.settingsChanged = true;
            CStock.instance.saveSettings();
            CStock.instance.reconnect();
        }

        changePwd.showAlert(title, message, "确定", true);
    }
}
