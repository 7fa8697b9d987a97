/*
 * Opens a vertical CBlockInfoTitle block with code 400 under the list's parent. It seeds the block
 * with the shared CBlockList.messages when any exist, then applies the list background colour,
 * refreshes the block and shows it.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import android.widget.LinearLayout;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

final class ListMessageClickListener implements View.OnClickListener {
   final CBlockList list;

   ListMessageClickListener(CBlockList list) {
      this.list = list;
   }

   public final void onClick(View view) {
      CBlockInfoTitle title = (CBlockInfoTitle)CBlock.createBlock(R.layout.cstock_infotitle);
      title.setup(this.list.parentBlock, "实时消息", (short)400);
      // With messages present, hasData becomes true and loading becomes false before onRefreshData
      // runs; an empty list leaves both flags as setup left them.
      if(CBlockList.messages.size() > 0) {
         title.setGoods(CBlockList.messages);
         title.hasData = true;
         title.loading = false;
      }

      title.setBackgroundColor(StockUtil.listBackgroundColor);
      title.setOrientation(LinearLayout.VERTICAL);
      title.onRefreshData();
      CBlock.showBlock((ViewGroup)title);
      // Focus goes to the block only if a container was created during buildView.
      if(title != null && title.container != null) {
         title.attachView(title);
      }

   }
}
