/*
 * WebView client for the online charge page. It reports each finished page load to the block. Any
 * URL containing tel: goes to the dialer and is not loaded.
 */
package cn.galvizo.ui.system;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.galvizo.StockUtil;

// web 页面变化监听

final class OnlineChargeWebClient extends WebViewClient {

    final CBlockOnlineCharge charge;

    OnlineChargeWebClient(CBlockOnlineCharge charge) {
        this.charge = charge;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        charge.onPageLoaded();
        super.onPageFinished(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The match ignores case and finds tel: anywhere in the URL; other URLs fall through to
        // the default handling.
        if (url.toLowerCase().contains("tel:")) {
            view.stopLoading();
            StockUtil.dialNumber(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
