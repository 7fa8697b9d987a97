package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancel on a confirm dialog makes the page's confirm() return false.
 */
final class JsConfirmCancelListener2 implements android.content.DialogInterface.OnClickListener {
	final JsChromeClient owner;
	
	private final JsResult result;
	
	JsConfirmCancelListener2(JsChromeClient parent, JsResult inResult) {
		owner = parent;
		result = inResult;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		result.cancel();
	}
}
