package cn.galvizo.ui;

import android.view.View;

/**
 * Same action as GoodsBfClickListener: it opens the owner's side pager.
 */
final class GoodsBfClickListener2 implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsBfClickListener2(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.openSidePager();
   }
}
