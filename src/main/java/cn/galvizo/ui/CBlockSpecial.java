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

	@Override
	protected final boolean allowExit() {

			return super.allowExit();
		
	}

	@Override
	public final void initBlock() {
		super.initBlock();
		View menubar = findBlockView(R.id.c_menubar);
		View scrollview = findBlockView(R.id.c_scroll);
		if (menubar != null) {
			menubar.setVisibility(View.GONE);
			scrollview.setVisibility(View.GONE);
		}
		
		progressBar = (ProgressBar) findViewById(R.id.webview_progress);

		webView = (WebView) findViewById(R.id.weiboweb_show0);
		webView.getSettings().setCacheMode(StockUtil.webCacheMode);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnLongClickListener(new CBlockSpecialLongClickListener(this));


		webView.getSettings().setBuiltInZoomControls(true);

		webView.setWebViewClient(new CBlockSpecialWebViewClient(this));
		webView.setWebChromeClient(new CBlockSpecialChromeClient(this));

		if (webView != null) {
			webView.addJavascriptInterface(new PurchaseHelper(this), "goods");
		}
		
	}

	@Override
	public final void loadContent() {
		StockUtil.prepareWebView();
		webView.loadUrl("http://m.quotes.example/ts/index.html");
	}

    @Override
    public final void refreshBlock() {
        loadContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean ret;
        if (webView.canGoBack()) {
            webView.goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    
}
