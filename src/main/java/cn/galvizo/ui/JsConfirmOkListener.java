/*
 * OK-button handler for a confirm dialog from BlockInfoNewChromeClient; it confirms the stored
 * JsResult, so the page's confirm() call returns true.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
    final BlockInfoNewChromeClient parent;
    private final JsResult result;

    JsConfirmOkListener(BlockInfoNewChromeClient parent, JsResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
