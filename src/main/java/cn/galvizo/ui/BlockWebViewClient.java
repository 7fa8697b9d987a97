/*
 * Routes every link a web block follows. handleUrl may claim the link; otherwise it is reloaded
 * through the page block. The page start and page end callbacks record the address and show or
 * hide the progress bar. Subclasses extend handleUrl and call the base version to keep the tel:
 * handling.
 */
package cn.galvizo.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.galvizo.StockUtil;

/**
 * 网页块（CBlockBaseWebPage）的 WebViewClient：电话链接直接拨号，其它链接经
 * CBlockBaseWebPage.loadUrl 在本块中打开；记下当前网址并控制进度条。
 * 子类在 handleUrl 中处理自己的协议。
 */
public class BlockWebViewClient extends WebViewClient {
    protected final CBlockBaseWebPage page;

    public BlockWebViewClient(CBlockBaseWebPage page) {
        this.page = page;
    }

    /** 处理特殊网址，处理了返回 true */
    protected boolean handleUrl(String url) {
        // The scheme test ignores case, so "TEL:" links are dialled too.
        if (url != null && url.toLowerCase().startsWith("tel:")) {
            StockUtil.dialNumber(url);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!handleUrl(url)) {
            this.page.loadUrl(url);
        }
        // Always returning true stops the WebView from loading the link itself; the page block
        // decides instead.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The address is stored before onUrlChanged runs, so that callback already sees the new
        // current URL.
        this.page.setCurrentUrl(url);
        this.page.onUrlChanged(url);
        if (this.page.progressBar != null) {
            this.page.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.page.loaded = true;
        if (this.page.progressBar != null) {
            this.page.progressBar.setVisibility(View.GONE);
        }
    }
}
