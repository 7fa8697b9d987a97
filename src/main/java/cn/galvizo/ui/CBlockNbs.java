/*
 * Shows a web page inside a block, with a title built from the current goods. initView, onRefresh
 * and loadData all go through initWebView, which finds and sets up the WebView once and then
 * reuses it. loadData then loads the stored url, which setUrl can replace beforehand. The back key
 * walks the page history before the base block handles it.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.galvizo.hy.main.R;

/**
 * 
 * 
 *         培训页面，用 WebView 显示网页
 * 
 */
public class CBlockNbs extends CBlock {
	protected ProgressBar progressBar = null;
	protected WebView webView = null;
	protected WebChromeClient webChromeClient = null;
	protected WebViewClient webViewClient = null;

	String url = "http://wap2.stockapp.example/nbs_android/nbs1_0.htm";

	public CBlockNbs(Context context) {
		super(context);
		this.titleText = "培训";
	}

	public CBlockNbs(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		this.titleText = "培训";
	}

	@Override
	public final void updateTitle() {
		// With no goodsInfo the title is left as it is. A positive code with a name or symbol
		// gives "name-code", or just the code text when the name is empty. Otherwise the default
		// titleText is used.
		if (goodsInfo != null) {
			QuoteCell qCell = new QuoteCell(paint);
			qCell.digits = 0;
			qCell.market = goodsInfo.code;
			qCell.threshold = goodsInfo.lastClose;
			// Type -2 makes QuoteCell render the code itself as text.
			qCell.type = -2;
			qCell.value = goodsInfo.code;
			String codeStr = qCell.getText();
			
			String title = codeStr;
			// Warrants show their symbol in place of the formatted code.
			if(goodsInfo.isWarrantCode())
				title = goodsInfo.stockSymbol;
			
			boolean canSubscribe = (goodsInfo.stockName != null && goodsInfo.stockName.length() > 0)
				|| (goodsInfo.stockSymbol != null && goodsInfo.stockSymbol.length() > 0);
			if (goodsInfo.code > 0 && canSubscribe) {
				setTitleText(goodsInfo.stockName != null && goodsInfo.stockName.length() > 0
						? goodsInfo.stockName + "-" + title : title);
			} else {
				setTitleText(titleText);
			}
		}
	}

	@Override
	public final boolean isReady() {
		return super.isReady();
	}

	@Override
	public final void initView() {
		// The progress bar is looked up before the base initialization runs.
		progressBar = (ProgressBar) findView(R.id.webview_progress);

		super.initView();

		initWebView();

		updateTitle();
	}

	@Override
	public final void onRefresh(boolean flag) {
		// A true flag runs the full initView. False skips the base initialization and only rebinds
		// the progress bar, the web view and the title.
		if (flag)
			initView();
		else {
			progressBar = (ProgressBar) findView(R.id.webview_progress);
			initWebView();
			updateTitle();
		}
	}

	@Override
	public void loadData() {
		// a page in a flipper is loaded without initView: it needs its web view all the same
		initWebView();
		if (webView != null) {
			webView.loadUrl(url);
		}
	}

	protected void initWebView() {
		// This guard sets up the view only once. If findView returns null, webView stays null and
		// the next call tries again.
		if (webView == null) {
			webView = (WebView) findView(R.id.weiboweb_show0);

			if (webView != null) {
				webView.getSettings().setJavaScriptEnabled(true);

				webView.setOnLongClickListener(new NbsLongClickListener(this));

				webView.getSettings().setBuiltInZoomControls(true);
				webView
						.setScrollBarStyle(android.view.View.SCROLLBARS_OUTSIDE_OVERLAY);

				webView.setWebChromeClient(new NbsWebChromeClient(this));
				webView.setWebViewClient(new NbsWebViewClient(this));

				webView.requestFocus();

			}
		}
	}

	/**
	 * The new address only takes effect on the next loadData; the page already shown is not
	 * reloaded.
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean exitBlock = false;
		// Back is consumed only when the page has history to return to. Otherwise the base block
		// decides, for example whether to leave.
		if (webView != null && keyCode == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) {
			webView.goBack();
			exitBlock = true;
		} else {
			exitBlock = super.onKeyDown(keyCode, event);
		}

		return exitBlock;
	}
}
