/*
 * Positive-button listener for a JavaScript alert dialog; it confirms the page's JsResult so the
 * script waiting on alert() continues.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class NbsAlertOkListener implements android.content.DialogInterface.OnClickListener {
    final NbsWebChromeClient owner;
    private final JsResult result;

    NbsAlertOkListener(NbsWebChromeClient client, JsResult jsResult) {
        owner = client;
        result = jsResult;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
