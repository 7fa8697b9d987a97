/*
 * Cancels the recommend block's progress dialog, if any, then shows the message in an alert; a
 * null message only closes the progress dialog.
 */
package cn.galvizo.ui;

final class RecommendMessageTask implements Runnable {
    private final String message;

    RecommendMessageTask(CBlockRecommend recommend, String message) {
        owner = recommend;
        this.message = message;
    }

    final CBlockRecommend owner;
    public final void run() {
        if (owner.progressDialog != null)
            owner.progressDialog.cancel();
        if (message != null)
            owner.showAlert("温馨提示", message, "确定");
    }

}
