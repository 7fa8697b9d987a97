/*
 * WebChromeClient for the web page inside a CBlockInfoText. JavaScript alert() and confirm() calls
 * are shown as native AlertDialogs, and the TextJs*Listener classes settle the JsResult from their
 * buttons. Loading progress drives the block's progressBar, and each received title becomes the
 * host activity's title.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class BlockInfoTextChromeClient extends WebChromeClient {
    final CBlockInfoText text;

    public BlockInfoTextChromeClient(CBlockInfoText text) {
        this.text = text;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.text.getActivity());
        builder.setTitle("提示对话框");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new TextJsAlertOkListener(this, result));
        // A non-cancelable dialog can only be closed through a button, so the waiting script
        // always gets a confirm or a cancel.
        builder.setCancelable(false);
        builder.create();
        builder.show();
        // Returning true marks the alert as handled here, which suppresses WebView's own dialog.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.text.getActivity());
        builder.setTitle("带选择的对话框");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new TextJsConfirmOkListener(this, result));
        // The neutral button carries Cancel and cancels the JsResult, making confirm() return
        // false in the page.
        builder.setNeutralButton(android.R.string.cancel, new TextJsConfirmCancelListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        if (this.text.progressBar != null) {
            // The bar is visible while progress is under 100 and hidden once progress reaches 100,
            // after the superclass has been notified.
            if (progress < 100) {
                this.text.progressBar.setVisibility(View.VISIBLE);
            }
            this.text.progressBar.setProgress(progress);
        }
        super.onProgressChanged(view, progress);
        if (this.text.progressBar != null && progress >= 100) {
            this.text.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        this.text.getActivity().setTitle(title);
        super.onReceivedTitle(view, title);
    }
}
