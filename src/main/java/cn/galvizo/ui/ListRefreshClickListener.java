/*
 * Shows the list's menu anchored on the clicked view, first rebuilding the main menu when
 * blockType is R.drawable.jpzx.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.hy.main.R;

final class ListRefreshClickListener implements View.OnClickListener {
   final CBlockList list;

   ListRefreshClickListener(CBlockList list) {
      this.list = list;
   }

   public final void onClick(View view) {
      if(this.list.blockType == R.drawable.jpzx) {
         this.list.setupMainMenu();
      }

      this.list.showMenu(view);
   }
}
