/*
 * Performs the same next-entry steps as WebViewNextClickListener; a null next item does nothing.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.model.NoticeEntry;

final class WebViewNextTapListener implements View.OnClickListener {
   final CBlockInfoWebView webView;

   WebViewNextTapListener(CBlockInfoWebView webView) {
      this.webView = webView;
   }

   public final void onClick(View view) {
      NoticeEntry entry = this.webView.getNextItem();
      if(entry != null) {
         this.webView.item = entry;
         this.webView.resetState();
         // loaded goes false between resetState and the reload, in the same order as the click
         // listener.
         this.webView.loaded = false;
         this.webView.refreshContent();
         this.webView.requestData();
      }
   }
}
