/*
 * Runnable that calls dismissProgress, then dismisses progressDialog if it is still showing. It
 * binds the block's views last, after the dialog is gone.
 */
package cn.galvizo.ui.system;

// 关闭进度框，显示查询结果

final class SearchPwdDismissTask implements Runnable {

    final CBlockSystemSearchPWD pwd;

    SearchPwdDismissTask(CBlockSystemSearchPWD pwd) {
        this.pwd = pwd;
    }

    @Override
    public final void run() {
        pwd.dismissProgress();
        if (pwd.progressDialog != null && pwd.progressDialog.isShowing()) {
            pwd.progressDialog.dismiss();
        }
        // 显示查询结果
        pwd.bindViews();
    }
}
