package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * OK on an alert confirms the result so the page script continues.
 */
final class JsAlertOkListener2 implements android.content.DialogInterface.OnClickListener {
	final JsChromeClient owner;
	
	private final JsResult result;
	
	JsAlertOkListener2(JsChromeClient parent, JsResult inResult) {
		owner = parent;
		result = inResult;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
