/*
 * Runnable that ends a title-block wait. It cancels any progress dialog and refreshes the block.
 * On its first run it either sends an 'e' request with the stored code and name or shows the login
 * prompt when not logged in.
 */
package cn.galvizo.ui;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.hy.main.R;

final class TitleLoginRunnable implements Runnable {
   final CBlockInfoTitle title;
   private final short code;
   private final String name;

   TitleLoginRunnable(CBlockInfoTitle title, short code, String name) {
      this.title = title;
      this.code = code;
      this.name = name;
   }

   public final void run() {
      if(this.title.progressDialog != null) {
         this.title.progressDialog.cancel();
      }

      this.title.onRefreshData();
      // isLoaded2 is set on both outcomes, so a later run neither resends the request nor prompts
      // again.
      if(!this.title.isLoaded2) {
         this.title.isLoaded2 = true;
         // A loginState of 0 shows the login prompt instead of sending the 'e' request.
         if(StockUtil.loginState != 0) {
            this.title.sendRequest('e', this.title.requestType, this.code, this.name);
         } else {
            CBlock currentBlock = CStockManager.instance.currentBlock;
            BlockViews.showLogin(R.string.login_notice_title_features, R.string.login_notice_famous_comments, (byte)3);
         }
      }

   }
}
