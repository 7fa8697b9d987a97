/*
 * Dismisses the progress dialog and refreshes the display. Then, only when the refreshing flag is
 * false, it sets the flag. If the user id is non-zero, it sends request 101 with the stored
 * request key, code and text; otherwise it shows the login notice. The flag is set before either
 * branch, so it stays true after the login notice as well, and nothing here clears it.
 */
package cn.galvizo.ui;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;

final class LoginCheckRunnable implements Runnable {
    final CBlockImageInfo imageInfo;
    private final short code;
    private final String text;

    LoginCheckRunnable(CBlockImageInfo info, short code, String text) {
        this.imageInfo = info;
        this.code = code;
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.imageInfo.progressDialog != null) {
            this.imageInfo.progressDialog.dismiss();
        }
        this.imageInfo.onRefreshData();
        // While the flag is true, repeated runs only dismiss the dialog and refresh.
        if (!this.imageInfo.refreshing) {
            this.imageInfo.refreshing = true;
            if (StockUtil.userId != 0) {
                CBlock parent = this.imageInfo.parentBlock;
                this.imageInfo.sendRequest(101,
                        this.imageInfo.requestKey, this.code, this.text);
            } else {
                CBlock current = CStockManager.instance.currentBlock;
                BlockViews.showLogin(R.string.login_notice_title_features,
                        R.string.login_notice_famous_comments, 3);
            }
        }
    }
}
