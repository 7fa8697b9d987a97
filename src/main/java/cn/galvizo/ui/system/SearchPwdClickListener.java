/*
 * On every click, asks the search block to look up the password for its own account field.
 */
package cn.galvizo.ui.system;

import android.view.View;

// 提交找回密码请求

final class SearchPwdClickListener implements View.OnClickListener {

    final CBlockSystemSearchPWD pwd;

    SearchPwdClickListener(CBlockSystemSearchPWD pwd) {
        this.pwd = pwd;
    }

    @Override
    public final void onClick(View v) {
        pwd.searchPassword(pwd.account);
    }
}
