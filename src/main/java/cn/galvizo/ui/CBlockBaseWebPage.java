/*
 * Hosts a WebView page inside a block: initWebView finds the view once, enables JavaScript and DOM
 * storage and installs the block's chrome and view clients, and loadData posts WebPageLoadRunnable
 * after 100 ms. loadUrl passes most URLs straight to the view, but one carrying the ?token* marker
 * names a fixed page by number and gets an encrypted token and client details appended as query
 * parameters. The back key steps through web history before the block's own handling runs.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import cn.galvizo.model.Base64;

import com.galvizo.crypto.XteaCipher;
import com.galvizo.trade.main.CTrade;

import java.net.URLEncoder;

public class CBlockBaseWebPage extends CBlock {
	protected String initialUrl;
	protected String currentUrl;
	public String pageTitle;
	public ProgressBar progressBar;
	public WebView webView;
	/**
	 * Gates back navigation in onKeyDown; both constructors set it true.
	 */
	private boolean backEnabled;
	public String pendingUrl;
	public String extraInfo;
	public boolean loaded;

	public CBlockBaseWebPage(Context context) {
		super(context);
		initialUrl = null;
		currentUrl = null;
		pageTitle = null;
		progressBar = null;
		webView = null;
		backEnabled = true;
		pendingUrl = null;
		extraInfo = "";
		loaded = false;
	}

	public CBlockBaseWebPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialUrl = null;
		currentUrl = null;
		pageTitle = null;
		progressBar = null;
		webView = null;
		backEnabled = true;
		pendingUrl = null;
		extraInfo = "";
		loaded = false;
	}

	@Override
	public void updateTitle()
	{
	}

	@Override
	public final boolean isReady() {
		return super.isReady();
	}

	@Override
	public void initView() {
		progressBar = (ProgressBar) findView(R.id.webview_progress);
		super.initView();
		initWebView();
		updateTitle();
	}

	public final void setChromeClient(WebChromeClient webchromeclient) {
		if( webView != null )
			webView.setWebChromeClient(webchromeclient);
	}

	public final void setViewClient(WebViewClient webviewclient) {
		if( webView != null )
			webView.setWebViewClient(webviewclient);
	}

	@Override
	public final void onRefresh(boolean flag) {
		if( flag )
		{
			initView();
		}
		else
		{
			progressBar = (ProgressBar) findView(R.id.webview_progress);
			initWebView();
			updateTitle();
		}
	}

	@Override
	public void loadData() {
		// a page in a flipper is loaded without initView: it needs its web view all the same
		initWebView();
		handler.postDelayed(new WebPageLoadRunnable(this), 100L);
	}

	@Override
	public boolean copyFrom(CBlock cblock) {
		if( cblock != null && (cblock instanceof CBlockBaseWebPage) )
		{
			currentUrl = ((CBlockBaseWebPage) cblock).currentUrl;
			pageTitle = ((CBlockBaseWebPage) cblock).pageTitle;
			if( webView != null )
				webView.goBack();
		}

		return super.copyFrom(cblock);
	}

	public final void hideScrollView() {
		ViewGroup viewgroup = (ViewGroup) getActivity().findViewById(R.id.frame);
		if( viewgroup != null )
		{
			View view = viewgroup.findViewById(R.id.c_scroll);
			if( view != null )
				view.setVisibility(View.GONE);
		}
	}

	public final void clearPendingUrl() {
		pendingUrl = null;
	}

	/**
	 * Does nothing once webView is set, so initView, onRefresh and loadData share one view; if the
	 * layout has no such view, webView stays null and every later method that checks it does
	 * nothing.
	 */
	public void initWebView() {
		if( webView != null )
			return;
		webView = (WebView) findView(R.id.weiboweb_show0);
		if( webView != null )
		{
			configureWebView();
			bindClients();
		}
	}

	protected void bindClients() {
		setChromeClient(new WebPageChromeClient(this));
		setViewClient(new BlockWebViewClient(this));
		webView.requestFocus();
	}

	protected void configureWebView() {
		webView.getSettings().setCacheMode(StockUtil.webCacheMode);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setOnLongClickListener(new WebPageLongClickListener(this));
		// DOM storage is only switched on for API level 7 and above.
		if( Build.VERSION.SDK_INT >= 7 )
			webView.getSettings().setDomStorageEnabled(true);
	}

	public final void hideMenuBar() {
		ViewGroup viewgroup = (ViewGroup) getActivity().findViewById(R.id.frame);
		if( viewgroup != null )
		{
			ViewGroup viewgroup1 = (ViewGroup) viewgroup.findViewById(R.id.c_menubar);
			if( viewgroup1 != null )
				viewgroup1.setVisibility(View.GONE);
		}
	}

	/**
	 * initialUrl records the first URL passed in, even while webView is null; the token branch
	 * returns before reaching that step.
	 */
	public final void loadUrl(String url) {
		if( webView != null ) {
			if (url != null && url.contains("?token*")) {
				// the page code follows the first seven characters
				url = url.substring(7);
				// The remainder must parse as an integer, or parseInt throws; 1644 to 1654 pick a
				// trade page, while 1655 loads its page at once with no token.
				String urlnew= url;
				int code = Integer.parseInt(urlnew);
				switch (code) {
					case 1655:
						url = "http://quotes.broker.example";
						webView.loadUrl(url);
						return;
					case 1654:
						url = "https://trade.broker.example:443/html5/#!/ggt/behaviour.html";
						break;
					case 1653:
						url = "https://trade.broker.example:443/html5/#!/ggt/voteToDeclareList.html";
						break;
					case 1652:
						url = "https://trade.broker.example:443/html5/#!/ggt/history.html";
						break;
					case 1651:
						url = "https://trade.broker.example:443/html5/#!/ggt/today.html";
						break;
					case 1650:
						url = "https://trade.broker.example:443/html5/#!/ggt/order.html";
						break;
					case 1649:
						url = "https://trade.broker.example:443/html5/#!/ggt/holdingsQuery.html";
						break;

					case 1648:
						url = "https://trade.broker.example:443/html5/#!/ttl/yyqk/productList.html";
						break;
					case 1647:
						url = "https://trade.broker.example:443/html5/#!/ttl/retainMoney/retainMoneySet.html";
						break;
					case 1646:
						url = "https://trade.broker.example:443/html5/#!/ttl/protocolStateSet/protocolStateList.html";
						break;
					case 1645:
						url = "https://trade.broker.example:443/html5/#!/ttl/protocolCancel/protocolCancelList.html";
						break;
					case 1644:
						url = "https://trade.broker.example:443/html5/#!/ttl/protocolSigned/protocolList.html";
						break;

				}

				// The token is CTrade.orderQty encrypted with XteaCipher, then Base64-encoded,
				// trimmed and URL-encoded; a null cipher result gives an empty token.
				String token = CTrade.orderQty;
				byte[] binBuf = XteaCipher.encrypt(token.getBytes());
				token = null;
				if (binBuf != null)
					token = Base64.encode(binBuf).trim();
				token = URLEncoder.encode(token == null ? "":token);

				// Takes characters 1 to 5 of CTrade.versionName, which must be at least six
				// characters long.
				String versionCode = "示例证券"+"-"+CTrade.versionName.substring(1, 6);
				int kindCode = 4;

				String softInfo = "&way="+kindCode+"&"+"app=&"+"vender="+URLEncoder.encode(versionCode);

				// The page URL gains ?token= followed by way=4, an empty app and the encoded
				// vender value.
				url = url+"?token="+token+softInfo;

				webView.loadUrl(url);
				return;
			}

			webView.loadUrl(url);

		}
		if( initialUrl == null || initialUrl.length() == 0 )
			initialUrl = url;
	}

	public void onUrlChanged(String s) {
	}

	public void setPageTitle(String s) {
		pageTitle = s;
	}

	public final void setCurrentUrl(String s) {
		currentUrl = s;
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent) {
		boolean flag = false;
		if( webView != null && i == 4 && webView.canGoBack() && backEnabled )
		{
			webView.goBack();
			flag = true;
		}
		if( flag )
			return flag;
		else
			return super.onKeyDown(i, keyevent);
	}

	@Override
	public final boolean isFullScreen() {
		// True only while the current URL contains the fixed path shown.
		return (currentUrl != null) && currentUrl.contains("http://m.vendor.example/Doctor/xg/xgindex");
	}

}
