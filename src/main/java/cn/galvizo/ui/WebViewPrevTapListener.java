/*
 * Performs the same previous-entry steps as WebViewPrevClickListener; a null previous item does
 * nothing.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.model.NoticeEntry;

final class WebViewPrevTapListener implements View.OnClickListener {
   final CBlockInfoWebView webView;

   WebViewPrevTapListener(CBlockInfoWebView webView) {
      this.webView = webView;
   }

   public final void onClick(View view) {
      NoticeEntry entry = this.webView.getPreviousItem();
      if(entry != null) {
         this.webView.item = entry;
         this.webView.resetState();
         // loaded goes false between resetState and the reload, matching the click listener's
         // order.
         this.webView.loaded = false;
         this.webView.refreshContent();
         this.webView.requestData();
      }
   }
}
