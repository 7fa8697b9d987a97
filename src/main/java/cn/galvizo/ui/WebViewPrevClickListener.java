/*
 * Moves the web view block back to its previous notice entry and reloads it; a null previous item
 * leaves the current one in place.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.model.NoticeEntry;

final class WebViewPrevClickListener implements View.OnClickListener {
   final CBlockInfoWebView webView;

   WebViewPrevClickListener(CBlockInfoWebView webView) {
      this.webView = webView;
   }

   public final void onClick(View view) {
      NoticeEntry entry = this.webView.getPreviousItem();
      if(entry != null) {
         this.webView.item = entry;
         // The new item is set before resetState and the reload.
         this.webView.resetState();
         // loaded is cleared so the new item's text is requested.
         this.webView.loaded = false;
         this.webView.refreshContent();
         this.webView.requestData();
      }
   }
}
