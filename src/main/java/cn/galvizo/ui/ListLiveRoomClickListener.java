/*
 * Opens a vertical CBlockInfoTitle block under the list's parent with code 300. It refreshes the
 * block before showing it and attaches its view only when the block has a container.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import android.widget.LinearLayout;
import cn.galvizo.hy.main.R;

final class ListLiveRoomClickListener implements View.OnClickListener {
   final CBlockList list;

   ListLiveRoomClickListener(CBlockList list) {
      this.list = list;
   }

   public final void onClick(View view) {
      CBlockInfoTitle title = (CBlockInfoTitle)CBlock.createBlock(R.layout.cstock_infotitle);
      title.setup(this.list.parentBlock, "股市直播", (short)300);
      title.setOrientation(LinearLayout.VERTICAL);
      title.onRefreshData();
      CBlock.showBlock((ViewGroup)title);
      if(title != null && title.container != null) {
         title.attachView(title);
      }

   }
}
