/*
 * Feeds a web page block's load progress into its progress bar and passes each page title it
 * receives to the block.
 */
package cn.galvizo.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页块（CBlockBaseWebPage）的 WebChromeClient：显示装入进度，记下网页标题。
 */
public class WebPageChromeClient extends WebChromeClient {
    protected final CBlockBaseWebPage page;

    public WebPageChromeClient(CBlockBaseWebPage page) {
        this.page = page;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (this.page.progressBar != null) {
            // Below 100 the bar is made visible before its value is set. At 100 or more it is not
            // shown again; it gets the value and is hidden only after the default handling runs.
            if (progress < 100) {
                this.page.progressBar.setVisibility(View.VISIBLE);
            }
            this.page.progressBar.setProgress(progress);
        }
        super.onProgressChanged(view, progress);
        if (this.page.progressBar != null && progress >= 100) {
            this.page.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // The title goes to the block after the superclass has handled it.
        this.page.setPageTitle(title);
    }
}
