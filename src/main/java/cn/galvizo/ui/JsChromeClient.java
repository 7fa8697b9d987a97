/*
 * Chrome client for the info list's web view. It replaces JavaScript alert and confirm with native
 * dialogs that cannot be cancelled, and mirrors page progress and title into the hosting Activity.
 * Each dialog hands its JsResult to a listener that confirms or cancels it. Returning true tells
 * WebView the app handles the result.
 */
package cn.galvizo.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class JsChromeClient extends WebChromeClient {
	final CBlockListInfo owner;
	
	public JsChromeClient(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(owner.getContext());
		b.setTitle("提示对话框");
		b.setMessage(message);
		b.setPositiveButton(android.R.string.ok, new JsChromeAlertOkListener(this, result));
		// Not cancelable, so back or an outside tap cannot close it; only the button settles the
		// JsResult.
		b.setCancelable(false);
		b.create();
		b.show();
		return true;
	}


	@Override
	public final  boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		AlertDialog.Builder b = new AlertDialog.Builder(owner.getContext());
		b.setTitle("带选择的对话框");
		b.setMessage(message);
		b.setPositiveButton(android.R.string.ok, new JsChromeConfirmOkListener(this, result));
		b.setNeutralButton(android.R.string.cancel, new JsChromeConfirmCancelListener(this, result));
		b.setCancelable(false);
		b.create();
		b.show();
		return true;
	}


	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		((Activity) owner.getContext()).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
		super.onProgressChanged(view, newProgress);
	}


	@Override
	public final void onReceivedTitle(WebView view, String title) {
		((Activity) owner.getContext()).setTitle(title);
		super.onReceivedTitle(view, title);
	}

}
