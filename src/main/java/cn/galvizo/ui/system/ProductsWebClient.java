/*
 * Catches every link on the products page. URLs containing tel:, in any case, go to the dialer.
 * Others are given to an external app through a view intent. It always returns true, so the
 * WebView never loads them itself.
 */
package cn.galvizo.ui.system;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.galvizo.StockUtil;
import cn.galvizo.ui.BlockWebViewClient;
import cn.galvizo.ui.CBlockBaseWebPage;

// web 页面变化监听

final class ProductsWebClient extends BlockWebViewClient {

    final CBlockProductsCenter center;

    ProductsWebClient(CBlockProductsCenter center, CBlockBaseWebPage block) {
        super(block);
        this.center = center;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.toLowerCase().contains("tel:")) {
            view.stopLoading();
            StockUtil.dialNumber(url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            center.getContext().startActivity(intent);
        }
        return true;
    }
}
