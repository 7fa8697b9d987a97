/*
 * When run, loads the page block's current URL. A null or empty URL is skipped, so nothing is
 * loaded.
 */
package cn.galvizo.ui;

/**
 * 网页块稍后装入当前网址（CBlockBaseWebPage.loadData）。
 */
final class WebPageLoadRunnable implements Runnable {
    final CBlockBaseWebPage page;

    WebPageLoadRunnable(CBlockBaseWebPage page) {
        this.page = page;
    }

    @Override
    public final void run() {
        if (this.page.currentUrl != null && this.page.currentUrl.length() > 0) {
            this.page.loadUrl(this.page.currentUrl);
        }
    }
}
