/*
 * OK-button handler for an alert dialog from BlockInfoTextChromeClient; it confirms the stored
 * JsResult, so the page's blocked alert() call can return.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class TextJsAlertOkListener implements DialogInterface.OnClickListener {
    final BlockInfoTextChromeClient parent;
    private final JsResult result;

    TextJsAlertOkListener(BlockInfoTextChromeClient parent, JsResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
