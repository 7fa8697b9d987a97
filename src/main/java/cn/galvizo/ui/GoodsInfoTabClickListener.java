/*
 * Tab click handler for a goods-info block: it walks gridView2's children, colours the clicked one
 * as selected and the rest normally, saves its index in initialType, then sets type from
 * values[index] and reloads with fromCache cleared.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.TextView;

import cn.galvizo.StockUtil;

final class GoodsInfoTabClickListener implements View.OnClickListener {
   final CBlockGoodsInfo owner;
   private final short[] values;
   private final int index;

   GoodsInfoTabClickListener(CBlockGoodsInfo owner, short[] values, int index) {
      this.owner = owner;
      this.values = values;
      this.index = index;
   }

   public final void onClick(View view) {
      int i = 0;

      while(true) {
         int count = this.owner.gridView2.getChildCount();
         if(i >= count) {
            this.owner.type = this.values[this.index];
            this.owner.fromCache = false;
            this.owner.loadData();
            return;
         }

         TextView child = (TextView)this.owner.gridView2.getChildAt(i);
         if(child != null) {
            // Matching uses equals with the clicked view; if no child matches, initialType stays
            // unchanged though type still changes.
            if(child.equals(view)) {
               child.setTextColor(StockUtil.selectedTextColor);
               this.owner.initialType = i;
            } else {
               child.setTextColor(StockUtil.textColor);
            }
         }

         ++i;
      }
   }
}
