/*
 * OK-button handler for a confirm dialog from BlockInfoTextChromeClient; it confirms the stored
 * JsResult, so the page's confirm() call returns true.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class TextJsConfirmOkListener implements DialogInterface.OnClickListener {
    final BlockInfoTextChromeClient parent;
    private final JsResult result;

    TextJsConfirmOkListener(BlockInfoTextChromeClient parent, JsResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.result.confirm();
    }
}
