package cn.galvizo.ui;

final class TextCancelRunnable implements Runnable {
    final CBlockInfoText text;

    TextCancelRunnable(CBlockInfoText text) {
        this.text = text;
    }

    @Override
    public final void run() {
        if (this.text.loadingDialog != null) {
            this.text.loadingDialog.cancel();
        }
        this.text.refreshTitleViews();
    }
}
