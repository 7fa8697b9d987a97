/*
 * Click listener that toggles the owner goods block's popup menu on each click.
 */
package cn.galvizo.ui;

import android.view.View;

final class GoodsMoreMenuClickListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsMoreMenuClickListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.togglePopupMenu();
   }
}
