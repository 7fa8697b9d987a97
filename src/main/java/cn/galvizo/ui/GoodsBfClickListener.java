package cn.galvizo.ui;

import android.view.View;

/**
 * Opens the owner's side pager.
 */
final class GoodsBfClickListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsBfClickListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.openSidePager();
   }
}
