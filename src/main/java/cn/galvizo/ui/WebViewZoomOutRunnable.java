/*
 * Posted redraw for the zoom-out listener: it refreshes the content of that listener's web view
 * block.
 */
package cn.galvizo.ui;

final class WebViewZoomOutRunnable implements Runnable {
   final WebViewZoomOutClickListener zoomOutListener;

   WebViewZoomOutRunnable(WebViewZoomOutClickListener zoomOutListener) {
      this.zoomOutListener = zoomOutListener;
   }

   public final void run() {
      this.zoomOutListener.webView.refreshContent();
   }
}
