/*
 * Shows a product listing page in a WebView managed by CBlockBaseWebPage. initView hides the menu
 * bar and scroll view before the base setup runs. configureWebView applies the StockUtil cache
 * mode, JavaScript, zoom and a long-click listener, and bindClients attaches the chrome and page
 * clients. loadData opens the page only when webView exists.
 */
package cn.galvizo.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.ui.CBlockBaseWebPage;
import cn.galvizo.ui.WebPageChromeClient;

public class CBlockProductsCenter extends CBlockBaseWebPage {

	public CBlockProductsCenter(Context context) {
		super(context);
		pageTitle = "产品中心";
	}

	public CBlockProductsCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageTitle = "产品中心";
	}

	@Override
	public final void initView() {
		this.hideMenuBar();
		this.hideScrollView();
		
        super.initView();
	}
	
    @Override
    protected final void bindClients() {
        // webView is dereferenced without a null check here, so the base class must have created
        // it first.
        this.webView.setBackgroundColor(0xFFFFFFFF);
		this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		this.webView.setWebChromeClient(new WebPageChromeClient(this));
		this.webView.setWebViewClient(new ProductsWebClient(this, this));
		this.webView.requestFocus();
    }

	@Override
	public final void loadData() {
		if (webView != null) {
			webView.loadUrl("http://wap2.vendor.example/spread/android.aspx?t=1");
		}
	}
	
    public final boolean isReusable() {
    	return false;
    }
	
    @Override
    protected final void configureWebView() {
    	// Logs a marker line with an empty tag each time the WebView is configured.
    	Log.d("", "---------------->CBlockProductsCenter");
		this.webView.getSettings().setCacheMode(StockUtil.webCacheMode);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setOnLongClickListener(new ProductsLongClickListener(this));
		this.webView.getSettings().setBuiltInZoomControls(true);
    }
}
