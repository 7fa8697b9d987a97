/*
 * OK-button handler for an alert dialog raised by BlockInfoNewChromeClient; it confirms the stored
 * JsResult, which lets the page's waiting alert() call return.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
    final BlockInfoNewChromeClient parent;
    private final JsResult result;

    JsAlertOkListener(BlockInfoNewChromeClient parent, JsResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
