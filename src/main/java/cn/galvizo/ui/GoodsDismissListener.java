/*
 * Popup dismiss listener for a goods block; its onDismiss takes no action.
 */
package cn.galvizo.ui;

import android.widget.PopupWindow;

final class GoodsDismissListener implements PopupWindow.OnDismissListener {
   final CBlockGoods owner;

   GoodsDismissListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onDismiss() {
   }
}
