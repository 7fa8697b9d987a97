/*
 * OK-button listener for a JavaScript confirm dialog; it confirms the JsResult, so the page's
 * confirm() call returns true.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class NbsConfirmOkListener implements android.content.DialogInterface.OnClickListener {
    final NbsWebChromeClient owner;
    private final JsResult result;

    NbsConfirmOkListener(NbsWebChromeClient client, JsResult jsResult) {
        owner = client;
        result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
