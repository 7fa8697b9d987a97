/*
 * Raises the font offset by 2, capped at 6, and posts a redraw to the block's handler.
 */
package cn.galvizo.ui;

import android.view.View;

final class WebViewZoomInClickListener implements View.OnClickListener {
   final CBlockInfoWebView webView;

   WebViewZoomInClickListener(CBlockInfoWebView webView) {
      this.webView = webView;
   }

   public final void onClick(View view) {
      CBlockInfoWebView target = this.webView;
      // From 0, three clicks give 2, 4 and 6; a fourth click stays at 6.
      target.fontOffset += 2.0F;
      if(this.webView.fontOffset > 6.0F) {
         this.webView.fontOffset = 6.0F;
      }

      this.webView.handler.post(new WebViewZoomInRunnable(this));
   }
}
