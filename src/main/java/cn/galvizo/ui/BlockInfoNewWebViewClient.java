/*
 * WebViewClient for a CBlockInfoNew page. It keeps each link inside the same WebView and copies a
 * session key from login-jump URLs into StockUtil.sessionKey. It also shows the block's
 * progressBar from page start until page finish.
 */
package cn.galvizo.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.galvizo.StockUtil;

public final class BlockInfoNewWebViewClient extends WebViewClient {
    final CBlockInfoNew blockInfoNew;

    protected BlockInfoNewWebViewClient(CBlockInfoNew blockInfoNew) {
        this.blockInfoNew = blockInfoNew;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps navigation in this WebView instead of
        // handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // a login jump page carries the session id as a "sid=" query parameter
        if (url != null && url.contains("aid=loginjump")) {
            for (String substring : url.split("&")) {
                int start = substring.indexOf("sid=");
                if (start >= 0) {
                    // The value runs to the end of its &-separated part, so "...&sid=abc" yields
                    // "abc". A later matching part overwrites an earlier one.
                    StockUtil.sessionKey = substring.substring(start + 4);
                }
            }
        }
        super.onPageStarted(view, url, favicon);
        if (this.blockInfoNew.progressBar != null) {
            this.blockInfoNew.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (this.blockInfoNew.progressBar != null) {
            this.blockInfoNew.progressBar.setVisibility(View.GONE);
        }
    }
}
