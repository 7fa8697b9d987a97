/*
 * Cancels the CBlockInfoText's progress dialog when one exists, then refreshes the block's views
 * whether or not a dialog existed.
 */
package cn.galvizo.ui;

final class TextCancelRunnable implements Runnable {
    final CBlockInfoText text;

    TextCancelRunnable(CBlockInfoText text) {
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.text.progressDialog != null) {
            this.text.progressDialog.cancel();
        }
        this.text.refreshViews();
    }
}
