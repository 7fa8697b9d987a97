/*
 * Catches every link on the partner page. URLs containing tel: go to the dialer. All others are
 * sent to an external app through a view intent, so the WebView itself never follows a link.
 */
package cn.galvizo.ui.system;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import cn.galvizo.StockUtil;
import cn.galvizo.ui.BlockWebViewClient;
import cn.galvizo.ui.CBlockBaseWebPage;

// web 页面变化监听

final class PartnerWebClient extends BlockWebViewClient {

    final CBlockPartnerList list;

    PartnerWebClient(CBlockPartnerList list, CBlockBaseWebPage block) {
        super(block);
        this.list = list;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.toLowerCase().contains("tel:")) {
            view.stopLoading();
            StockUtil.dialNumber(url);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                list.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no installed app handles this link; ignore it
            }
        }
        // Returning true on both branches tells the WebView not to load the URL itself.
        return true;
    }
}
