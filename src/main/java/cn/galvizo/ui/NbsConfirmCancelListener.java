/*
 * Cancel-button listener for a JavaScript confirm dialog; it cancels the JsResult, so the page's
 * confirm() call returns false.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class NbsConfirmCancelListener implements android.content.DialogInterface.OnClickListener {
    final NbsWebChromeClient owner;
    private final JsResult result;

    NbsConfirmCancelListener(NbsWebChromeClient client, JsResult jsResult) {
        owner = client;
        result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
