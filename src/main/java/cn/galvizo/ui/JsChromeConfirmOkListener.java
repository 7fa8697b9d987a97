/*
 * OK handler for a JavaScript confirm dialog; it confirms the pending JsResult so the page's
 * confirm call returns true.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsChromeConfirmOkListener implements android.content.DialogInterface.OnClickListener {
	final JsChromeClient owner;
	
	private final JsResult result;
	
	JsChromeConfirmOkListener(JsChromeClient parent, JsResult inResult) {
		owner = parent;
		result = inResult;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
