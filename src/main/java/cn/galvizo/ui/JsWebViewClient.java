/*
 * Keeps link navigation inside the same WebView: each requested URL is loaded there, and returning
 * true tells WebView the app handled it.
 */
package cn.galvizo.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class JsWebViewClient extends WebViewClient {
	final CBlockListInfo owner;
	final byte mode;
	
	JsWebViewClient(CBlockListInfo parent, byte mode) {
		owner = parent;
		this.mode = mode;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
