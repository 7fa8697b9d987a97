/*
 * Shows a partner recommendation page in a WebView managed by CBlockBaseWebPage. initView hides
 * the menu bar and scroll view before the base setup runs. configureWebView sets the StockUtil
 * cache mode, JavaScript, zoom and a long-click listener, and bindClients attaches the chrome and
 * page clients. loadData opens the page once the WebView exists.
 */
package cn.galvizo.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.ui.CBlockBaseWebPage;
import cn.galvizo.ui.WebPageChromeClient;

public class CBlockPartnerList extends CBlockBaseWebPage {

	public CBlockPartnerList(Context context) {
		super(context);
		pageTitle = "合作推荐";
	}

	public CBlockPartnerList(Context context, AttributeSet attrs) {
		super(context, attrs);
		pageTitle = "合作推荐";
	}

	@Override
	public final void initView() {
		// These run before super.initView, so the bars are already gone when the base class sets
		// up the page.
		this.hideMenuBar();
		this.hideScrollView();
		super.initView();
	}

	@Override
	public final void loadData() {
		if (webView != null) {
			webView.loadUrl("http://wap2.vendor.example/spread/android.aspx?t=2");
		}
	}
    
    @Override
    protected final void bindClients() {
        // webView is used here without a null check, unlike in loadData, so the base class must
        // have created it before calling this.
        this.webView.setBackgroundColor(0xFFFFFFFF);
		this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		this.webView.setWebChromeClient(new WebPageChromeClient(this));
		this.webView.setWebViewClient(new PartnerWebClient(this, this));
		this.webView.requestFocus();
    }
    
    public final boolean isReusable() {
    	return false;
    }
    
    @Override
    protected final void configureWebView() {
    	this.webView.getSettings().setCacheMode(StockUtil.webCacheMode);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.setOnLongClickListener(new PartnerLongClickListener(this));
		this.webView.getSettings().setBuiltInZoomControls(true);
    }
}
