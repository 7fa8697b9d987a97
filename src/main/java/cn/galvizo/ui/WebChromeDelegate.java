/*
 * Copies web page load progress onto the weibo block's progress bar. The bar stays visible below
 * 100 and is hidden at 100. If the block has no bar, only the default handling runs.
 */
package cn.galvizo.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 腾讯微博页面的加载进度：显示在块的进度条上，加载完成后隐藏。
 */
final class WebChromeDelegate extends WebChromeClient {
	final CTencentBlockWeibo weibo;

	WebChromeDelegate(CTencentBlockWeibo weibo) {
		this.weibo = weibo;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		if (weibo.progressBar != null) {
			weibo.progressBar.setProgress(newProgress);
			weibo.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		}
		super.onProgressChanged(view, newProgress);
	}
}
