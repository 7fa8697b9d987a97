/*
 * WebChromeClient for a CBlockNbs web view. It replaces the page's JavaScript alert and confirm
 * with native AlertDialogs and drives the block's progress bar and activity title. Each dialog is
 * non-cancelable and holds the JsResult, so the script resumes only when a button calls confirm or
 * cancel.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class NbsWebChromeClient extends WebChromeClient {
    final CBlockNbs nbs;

    public NbsWebChromeClient(CBlockNbs cBlockNbs) {
        super();
        nbs = cBlockNbs;
    }

    @Override
    public final boolean onJsAlert(WebView webview, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                nbs.getActivity());
        builder.setTitle("\u63D0\u793A\u5BF9\u8BDD\u6846");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,
                new NbsAlertOkListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        // Returning true tells the WebView the alert is handled here and that it must wait on the
        // JsResult.
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView webview, String url, String message, final JsResult result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                nbs.getActivity());
        builder.setTitle("\u5E26\u9009\u62E9\u7684\u5BF9\u8BDD\u6846");
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok,
                new NbsConfirmOkListener(this, result));
        // Cancel sits on the neutral button, not the negative one.
        builder.setNeutralButton(android.R.string.cancel,
                new NbsConfirmCancelListener(this, result));
        builder.setCancelable(false);
        builder.create();
        builder.show();
        return true;
    }

    @Override
    public final void onProgressChanged(WebView webview, int progress) {
        if (nbs.progressBar != null) {
            // The bar is shown while progress is below 100 and hidden after the superclass call
            // once it reaches 100. For example, 40 shows the bar at 40, while 100 sets it to 100
            // and then hides it.
            if (progress < 100)
                nbs.progressBar.setVisibility(View.VISIBLE);
            nbs.progressBar.setProgress(progress);
        }
        super.onProgressChanged(webview, progress);
        if (nbs.progressBar != null && progress >= 100)
            nbs.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onReceivedTitle(WebView webview, String title) {
        nbs.getActivity().setTitle(title);
        super.onReceivedTitle(webview, title);
    }
}
