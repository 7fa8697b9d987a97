/*
 * WebChromeClient for the web page inside a CBlockInfoNew. JavaScript alert() and confirm() calls
 * become native AlertDialogs whose buttons settle the JsResult through the Js*Listener classes.
 * Loading progress drives the block's progressBar, and each page title is copied to the host
 * activity's title.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class BlockInfoNewChromeClient extends WebChromeClient {
    final CBlockInfoNew blockInfoNew;

    public BlockInfoNewChromeClient(CBlockInfoNew blockInfoNew) {
        this.blockInfoNew = blockInfoNew;
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.blockInfoNew.getActivity());
        builder.setTitle("提示对话框");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result));
        // With setCancelable(false), back or an outside tap cannot close the dialog, so the
        // JsResult is settled only by one of its buttons.
        builder.setCancelable(false);
        builder.create();
        builder.show();
        // Returning true tells WebView the dialog is handled here, so its default dialog is not
        // shown.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.blockInfoNew.getActivity());
        builder.setTitle("带选择的对话框");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result));
        // Cancel sits in the neutral slot; its listener calls cancel(), so the page's confirm()
        // returns false.
        builder.setNeutralButton(android.R.string.cancel, new JsConfirmCancelListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        if (this.blockInfoNew.progressBar != null) {
            // Below 100 the bar is shown and updated; at 100 or more it is hidden after the super
            // call, so a finished load leaves no bar on screen.
            if (progress < 100) {
                this.blockInfoNew.progressBar.setVisibility(View.VISIBLE);
            }
            this.blockInfoNew.progressBar.setProgress(progress);
        }
        super.onProgressChanged(view, progress);
        if (this.blockInfoNew.progressBar != null && progress >= 100) {
            this.blockInfoNew.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        this.blockInfoNew.getActivity().setTitle(title);
        super.onReceivedTitle(view, title);
    }
}
