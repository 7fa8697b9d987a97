/*
 * Runnable that cancels any progress dialog on the web view block and then redraws its content.
 */
package cn.galvizo.ui;

final class WebViewRefreshTask implements Runnable {
   final CBlockInfoWebView webView;

   WebViewRefreshTask(CBlockInfoWebView webView) {
      this.webView = webView;
   }

   public final void run() {
      if(this.webView.progressDialog != null) {
         this.webView.progressDialog.cancel();
      }

      this.webView.refreshContent();
   }
}
