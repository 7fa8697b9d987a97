/*
 * Row click handler for a CBlockList category menu. Every row except the last shows options for
 * its own name and code. The last row replaces the list with a fixed fund list and installs a new
 * row handler.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.hy.main.R;

final class ListCategoryItemClickListener implements AdapterView.OnItemClickListener {
   final CBlockList list;
   private final String[] names;
   private final short[] codes;

   ListCategoryItemClickListener(CBlockList list, String[] names, short[] codes) {
      this.list = list;
      this.names = names;
      this.codes = codes;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      if(position != this.names.length - 1) {
    	  CBlockList.showOptions("精品资讯", new String[]{this.names[position]}, new short[]{this.codes[position]});
      } else {
         // The last entry opens the fund and wealth-management sub list
         this.list.blockType = R.drawable.kefu_del_phone;
         // fundNames and fundCodes pair by index, so the first name goes with code 17; any edit
         // must keep both arrays the same length.
         String[] fundNames = new String[]{"开放基金净值", "外围股指", "黄金外汇石油", "开放基金发行", "基金评级研究", "理财产品信息"};
         this.list.items = fundNames;
         this.list.gravity = 17;
         short[] fundCodes = new short[]{(short)17, (short)310, (short)311, (short)312, (short)313, (short)314};
         this.list.codes = fundCodes;
         this.list.listView.removeAllViewsInLayout();
         this.list.setItems(this.list.listView, this.list.gravity, fundNames);
         // The new handler replaces this one on the list view, so later taps go to the fund list.
         this.list.itemClickListener = new BlockGridItemClickListener(this, this.names, position, fundNames, fundCodes);
         this.list.listView.setOnItemClickListener(this.list.itemClickListener);
      }

   }
}
