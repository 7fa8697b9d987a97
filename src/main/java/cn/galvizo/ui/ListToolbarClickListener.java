/*
 * Rebuilds the learn menu on every click and shows it anchored on the clicked view.
 */
package cn.galvizo.ui;

import android.view.View;

final class ListToolbarClickListener implements View.OnClickListener {
   final CBlockList list;

   ListToolbarClickListener(CBlockList toolbar) {
      this.list = toolbar;
   }

   @Override
   public final void onClick(View item) {
	   list.setupLearnMenu();
	   list.showMenu(item);
   }
}
