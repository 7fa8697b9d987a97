package cn.galvizo.ui;

import android.view.View;

/**
 * Same action as GoodsBdClickListener: it opens the owner's pager.
 */
final class GoodsBdClickListener2 implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsBdClickListener2(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.openPager();
   }
}
