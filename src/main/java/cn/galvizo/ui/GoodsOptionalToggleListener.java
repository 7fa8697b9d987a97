/*
 * Click handler that adds the given stock to the optional list or removes it, depending on whether
 * selectedStocks already holds its id. It looks up the stock code in recentStocks, then calls
 * updateOptional and saveOptional with the same Choice and action; only when saving succeeds does
 * it refresh the list and swap the icon.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.ImageView;

import cn.galvizo.StockUtil;
import cn.galvizo.model.Choice;
import cn.galvizo.hy.main.R;

final class GoodsOptionalToggleListener implements View.OnClickListener {
   final CBlockGoods owner;
   private final int goodsId;
   private final ImageView icon;

   GoodsOptionalToggleListener(CBlockGoods owner, int goodsId, ImageView icon) {
      this.owner = owner;
      this.goodsId = goodsId;
      this.icon = icon;
   }

   public final void onClick(View view) {
      int index = StockUtil.indexOfStockId(StockUtil.recentStocks, this.goodsId);
      // If the id is not in recentStocks, an empty code is used.
      String code = "";
      if(index >= 0) {
         code = ((Choice)StockUtil.recentStocks.elementAt(index)).code;
      }

      // 2 removes the stock from the optional list, 1 adds it
      if(StockUtil.indexOfStockId(StockUtil.selectedStocks, this.goodsId) >= 0) {
         this.owner.updateOptional(new Choice(this.goodsId, this.owner.addName, code), (short)2);
         if(this.owner.saveOptional(new Choice(this.goodsId, this.owner.addName, code), (short)2, true)) {
            this.owner.refreshOptional();
            // After a removal the icon switches to the add image, so the next click adds the stock
            // again.
            this.icon.setImageDrawable(this.owner.getResources().getDrawable(R.drawable.optional_add));
            this.icon.setVisibility(View.VISIBLE);
         }
      } else {
         this.owner.updateOptional(new Choice(this.goodsId, this.owner.addName, code), (short)1);
         if(this.owner.saveOptional(new Choice(this.goodsId, this.owner.addName, code), (short)1, true)) {
            this.owner.refreshOptional();
            this.icon.setImageDrawable(this.owner.getResources().getDrawable(R.drawable.optional_del));
            this.icon.setVisibility(View.VISIBLE);
         }
      }

   }
}
