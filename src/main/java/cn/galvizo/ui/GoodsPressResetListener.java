/*
 * Click listener that closes the owner's popup window when one exists, then clears the clicked
 * view's pressed state.
 */
package cn.galvizo.ui;

import android.view.View;

final class GoodsPressResetListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsPressResetListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      if(this.owner.popupWindow != null) {
         this.owner.dismissPopup();
      }

      view.setPressed(false);
   }
}
