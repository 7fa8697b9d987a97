/*
 * Click listener that asks the owner grid to hide its subtitle later; nothing else changes.
 */
package cn.galvizo.ui;

import android.view.View;

final class GridCloseClickListener implements View.OnClickListener {
   final CBlockGrid owner;

   GridCloseClickListener(CBlockGrid owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.hideSubTitleLater();
   }
}
