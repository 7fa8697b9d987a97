/*
 * OK handler for a JavaScript alert dialog; it confirms the pending JsResult so the page's alert
 * call returns.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsChromeAlertOkListener implements android.content.DialogInterface.OnClickListener {
	final JsChromeClient owner;
	
	private final JsResult result;
	
	JsChromeAlertOkListener(JsChromeClient parent, JsResult inResult) {
		owner = parent;
		result = inResult;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
