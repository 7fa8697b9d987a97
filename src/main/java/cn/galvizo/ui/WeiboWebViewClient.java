/*
 * Keeps weibo page navigation inside the same WebView. The block's progress bar is shown from page
 * start until page finish, and each callback checks that the bar exists.
 */
package cn.galvizo.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 腾讯微博页面内的链接在同一个 WebView 中打开；开始加载时显示进度条，加载完隐藏。
 */
final class WeiboWebViewClient extends WebViewClient {
	final CTencentBlockWeibo weibo;

	WeiboWebViewClient(CTencentBlockWeibo weibo) {
		this.weibo = weibo;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the link in this view and returning true keeps the system from handing the URL
		// to another app or browser.
		view.loadUrl(url);
		return true;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (weibo.progressBar != null) {
			weibo.progressBar.setVisibility(View.VISIBLE);
		}
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		if (weibo.progressBar != null) {
			weibo.progressBar.setVisibility(View.GONE);
		}
		super.onPageFinished(view, url);
	}
}
