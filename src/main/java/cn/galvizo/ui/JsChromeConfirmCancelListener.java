/*
 * Cancel handler for a JavaScript confirm dialog; it cancels the pending JsResult so the page's
 * confirm call returns false.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsChromeConfirmCancelListener implements android.content.DialogInterface.OnClickListener {
	final JsChromeClient owner;
	
	private final JsResult result;
	
	JsChromeConfirmCancelListener(JsChromeClient parent, JsResult inResult) {
		owner = parent;
		result = inResult;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
