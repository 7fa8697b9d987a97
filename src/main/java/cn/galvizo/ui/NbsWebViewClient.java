/*
 * Hides the CBlockNbs progress bar when a page finishes and keeps navigation in the same WebView,
 * sending tel: links to the dialer instead.
 */
package cn.galvizo.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class NbsWebViewClient extends WebViewClient {
    final CBlockNbs nbs;

    protected NbsWebViewClient(CBlockNbs cBlockNbs) {
        super();
        nbs = cBlockNbs;
    }

    @Override
    public final void onPageFinished(WebView webview, String url) {
        super.onPageFinished(webview, url);
        if (nbs.progressBar != null)
            nbs.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
        // Phone links open the dialer, everything else loads in place
        if (url.startsWith("tel:")) {
            // For "tel:12345", parts[1] is "12345" and the dialer opens; a bare "tel:" splits into
            // one part and nothing happens.
            String parts[] = url.split(":");
            if (parts.length > 1 && parts[1].length() > 0) {
                Uri uri = Uri.parse((new StringBuilder("tel:")).append(parts[1]).toString());
                Intent intent = new Intent("android.intent.action.DIAL", uri);
                nbs.getActivity().startActivity(intent);
            }
        } else {
            webview.loadUrl(url);
        }
        // Returning true means the WebView never loads the URL by itself.
        return true;
    }
}
