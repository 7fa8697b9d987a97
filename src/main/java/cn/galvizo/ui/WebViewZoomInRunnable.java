/*
 * Posted redraw for the zoom-in listener: it refreshes the content of that listener's web view
 * block.
 */
package cn.galvizo.ui;

final class WebViewZoomInRunnable implements Runnable {
   final WebViewZoomInClickListener zoomInListener;

   WebViewZoomInRunnable(WebViewZoomInClickListener zoomInListener) {
      this.zoomInListener = zoomInListener;
   }

   public final void run() {
      this.zoomInListener.webView.refreshContent();
   }
}
