/*
 * Loads the next page of a title block's list from the cached isHaveNextPage value. When no page
 * is left, it removes the footer and shows a toast instead.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.Toast;

import cn.galvizo.model.Channel;
import cn.galvizo.ctrl.PullToRefreshListView;

final class TitleNextPageClickListener implements View.OnClickListener {
   final CBlockInfoTitle title;

   TitleNextPageClickListener(CBlockInfoTitle title) {
      this.title = title;
   }

   public final void onClick(View view) {
      ((PullToRefreshListView)this.title.listView).prepareForRefresh();
      String nextPage = (String)this.title.cachedData.get("isHaveNextPage");
      // A null value, an empty or one-character value, or one starting with "null" counts as no
      // next page; a longer value becomes the new channel's request under the current name.
      if(nextPage != null && nextPage.length() > 1 && !nextPage.startsWith("null")) {
         this.title.lastRequest = this.title.currentRequest;
         this.title.currentRequest = new Channel(this.title.currentRequest.getName(), nextPage);
         this.title.showTitle = true;
         this.title.loadData();
      } else {
         this.title.listView.removeFooterView(this.title.footerView);
         Toast.makeText(this.title.getContext(), "sorry,已经是第最后一页了。", Toast.LENGTH_SHORT).show();
      }
   }
}
