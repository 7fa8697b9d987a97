/*
 * Shows a web page in a WebView. initView hides the menu bar and scroll area, applies the cache
 * mode from StockUtil, enables JavaScript and zoom controls, installs the view and chrome clients,
 * and exposes a PurchaseHelper to page scripts under the name "goods". loadData clears StockUtil
 * state and then loads a fixed page, and refreshContent simply reloads it. Back navigates the page
 * history before falling back to the base handling.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

public class CBlockSpecial extends CBlock {

	public WebView webView;
	ProgressBar progressBar;

	public CBlockSpecial(Context context) {
		super(context);
	}

	public CBlockSpecial(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * Readiness is decided entirely by the base block.
	 */
	@Override
	public final boolean isReady() {

			return super.isReady();
		
	}

	@Override
	public final void initView() {
		super.initView();
		View menubar = findView(R.id.c_menubar);
		View scrollview = findView(R.id.c_scroll);
		// The scroll area is hidden only when a menu bar is present.
		if (menubar != null) {
			menubar.setVisibility(View.GONE);
			scrollview.setVisibility(View.GONE);
		}
		
		progressBar = (ProgressBar) findViewById(R.id.webview_progress);

		// webView is assigned here, so loadData and onKeyDown depend on initView having run first.
		webView = (WebView) findViewById(R.id.weiboweb_show0);
		webView.getSettings().setCacheMode(StockUtil.webCacheMode);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnLongClickListener(new CBlockSpecialLongClickListener(this));


		webView.getSettings().setBuiltInZoomControls(true);

		webView.setWebViewClient(new CBlockSpecialWebViewClient(this));
		webView.setWebChromeClient(new CBlockSpecialChromeClient(this));

		if (webView != null) {
			// Page JavaScript can call the helper through the global name "goods".
			webView.addJavascriptInterface(new PurchaseHelper(this), "goods");
		}
		
	}

	@Override
	public final void loadData() {
		// Shared state is cleared before each page load.
		StockUtil.clearState();
		webView.loadUrl("http://m.quotes.example/ts/index.html");
	}

    @Override
    public final void refreshContent() {
        loadData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean ret;
        // Back returns to the previous page while the WebView has history; otherwise the base
        // block handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
}
