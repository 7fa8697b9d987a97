/*
 * Intercepts tel and sms links in the special block's web page so they start the dialer or
 * messaging app instead of loading, and hides the progress bar once a page finishes. Both
 * onPageStarted and shouldOverrideUrlLoading pass each URL through the same helper, so a matching
 * link can start an activity from either callback.
 */
package cn.galvizo.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for {@link CBlockSpecial}.
 */
final class CBlockSpecialWebViewClient extends WebViewClient {
	final CBlockSpecial special;

	CBlockSpecialWebViewClient(CBlockSpecial special) {
		this.special = special;
	}

	/**
	 * Returns true only for tel and sms links, which are handed to the
	 * dialer or the messaging app.
	 */
	private boolean handleTelOrSmsUrl(String url) {
		boolean handled = false;
		if(url.contains(":")){
			// The scheme is the text before the first colon; for "sms:123" the recipient URI
			// becomes "smsto:123", and anything after a second colon is dropped.
			String[] urls = url.split(":");
			if(urls.length > 1){
				if(urls[0].equals("tel")){
					Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					special.getContext().startActivity(it);
					handled = true;
				}
				else if(urls[0].equals("sms")){
					Uri uri = Uri.parse("smsto:" + urls[1]);
					Intent it = new Intent(Intent.ACTION_SENDTO, uri);
					it.putExtra("sms_body", "A");
					special.getContext().startActivity(it);
					handled = true;
				}
			}
		}
		else
			handled = false;
		return handled;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if(special.progressBar != null)
			special.progressBar.setVisibility(View.GONE);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// For a tel or sms URL the superclass call is skipped.
		if(!handleTelOrSmsUrl(url)) {
			super.onPageStarted(view, url, favicon);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(!handleTelOrSmsUrl(url)){
			return super.shouldOverrideUrlLoading(view, url);
		}
		else
			return true;
	}
}
