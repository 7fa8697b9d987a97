/*
 * Tab click handler for a new-style goods-info block: it walks gridView3's children, colours the
 * clicked one as selected and the rest normally, stores its index in subType, then sets typeCode
 * from values[index] and reloads with fromCache cleared.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.TextView;

import cn.galvizo.StockUtil;

final class GoodsInfoNewTabClickListener implements View.OnClickListener {
   final CBlockGoodsInfoNew owner;
   private final String[] values;
   private final int index;

   GoodsInfoNewTabClickListener(CBlockGoodsInfoNew owner, String[] values, int index) {
      this.owner = owner;
      this.values = values;
      this.index = index;
   }

   public final void onClick(View view) {
      int i = 0;

      while(true) {
         int count = this.owner.gridView3.getChildCount();
         if(i >= count) {
            this.owner.typeCode = this.values[this.index];
            this.owner.fromCache = false;
            this.owner.loadData();
            return;
         }

         TextView child = (TextView)this.owner.gridView3.getChildAt(i);
         if(child != null) {
            // Matching uses equals against the clicked view; if no child matches, subType keeps
            // its old value while typeCode still changes.
            if(child.equals(view)) {
               child.setTextColor(StockUtil.selectedTextColor);
               this.owner.subType = i;
            } else {
               child.setTextColor(StockUtil.textColor);
            }
         }

         ++i;
      }
   }
}
