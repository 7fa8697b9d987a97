package cn.galvizo.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient for {@link CBlockSpecial}; updates the progress bar
 * while the page loads.
 */
final class CBlockSpecialChromeClient extends WebChromeClient {
	final CBlockSpecial special;

	CBlockSpecialChromeClient(CBlockSpecial special) {
		this.special = special;
	}

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// At 100 the bar is left unchanged; onPageFinished hides it.
		if(special.progressBar != null && newProgress < 100){
			special.progressBar.setProgress(newProgress);
		}

	}
}
