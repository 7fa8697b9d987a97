package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.model.NoticeEntry;

final class WebViewPrevClickListener implements View.OnClickListener {
   final CBlockInfoWebView webView;

   WebViewPrevClickListener(CBlockInfoWebView webView) {
      this.webView = webView;
   }

   public final void onClick(View view) {
      // A null result means there is no earlier item, and then nothing changes.
      NoticeEntry entry = this.webView.getPreviousItem();
      if(entry != null) {
         this.webView.item = entry;
         this.webView.resetState();
         // pendingRefresh is cleared before render and load, so a refresh queued for the old item
         // is dropped.
         this.webView.pendingRefresh = false;
         this.webView.render();
         this.webView.loadContent();
      }
   }
}
