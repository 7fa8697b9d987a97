/*
 * Shows an online payment page in a WebView. initWebView strips the menu bar and scroll view from
 * the root frame. It then configures the WebView once, with JavaScript, a script interface, zoom
 * and its own clients. loadData opens the payment page with the stored phone number in the query,
 * and onPageLoaded hides the progress bar.
 */
package cn.galvizo.ui.system;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlockNbs;
import cn.galvizo.ui.NbsWebChromeClient;
import cn.galvizo.StockUtil;

public class CBlockOnlineCharge extends CBlockNbs {
	public CBlockOnlineCharge(Context context) {
		super(context);
		titleText = "在线支付";
	}

	public CBlockOnlineCharge(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleText = "在线支付";
	}

	@Override
	protected final void initWebView() {
		// Looked up from the root view, so these removals change the shared frame, not just this
		// block.
		ViewGroup densityFrame = (ViewGroup) getRootView().findViewById(R.id.frame);
		if (densityFrame != null) {
			ViewGroup menuBar = (ViewGroup) densityFrame.findViewById(R.id.c_menubar);
			if (menuBar != null) {
				densityFrame.removeView(menuBar);
			}

			View scrollView = densityFrame.findViewById(R.id.c_scroll);
			if (scrollView != null) {
				densityFrame.removeView(scrollView);
			}
		}

		// Setup runs only while webView is still null, so repeated calls keep the first
		// configuration.
		if (webView == null) {
			webView = (WebView) findView(R.id.weiboweb_show0);
			if (webView != null) {
				webView.setBackgroundColor(0xFF000000);
				// Page scripts reach OnlineChargeHandlerHolder under the name goods; it is
				// registered before any page is loaded.
				webView.addJavascriptInterface(new OnlineChargeHandlerHolder(this), "goods");
				webView.getSettings().setJavaScriptEnabled(true);
				webView.setOnLongClickListener(new OnlineChargeLongClickListener(this));
				webView.getSettings().setBuiltInZoomControls(true);
				webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
				webView.setWebChromeClient(new NbsWebChromeClient(this));
				webView.setWebViewClient(new OnlineChargeWebClient(this));
				webView.requestFocus();
			}
		}
	}

	public final boolean isReusable() {
		return false;
	}

	/** 网页装入完成：隐藏进度条 */
	final void onPageLoaded() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public final void loadData() {
		if (webView != null) {
			// The phone number is appended as it is, without URL encoding.
			webView.loadUrl("https://m.vendor.example/pay/index.aspx?phone=" + StockUtil.phoneNumber);
		}
	}

}
