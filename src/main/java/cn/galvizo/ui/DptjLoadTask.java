/*
 * Runnable run after a DPTJ load: it dismisses the owner's progress dialog, updates the title,
 * then either resends the request or shows a login prompt.
 */
package cn.galvizo.ui;

import cn.galvizo.CStockManager;
import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;

final class DptjLoadTask implements Runnable {
   final CBlockDPTJ owner;
   private final short code;
   private final String message;

   DptjLoadTask(CBlockDPTJ owner, short code, String message) {
      this.owner = owner;
      this.code = code;
      this.message = message;
   }

   public final void run() {
      if(this.owner.progressDialog != null) {
         this.owner.progressDialog.dismiss();
      }

      this.owner.updateTitle();
      // Nonzero loginState resends and zero prompts login; either way the static counts[0], capped
      // by defaultFlags[0], limits how many times this happens.
      if(StockUtil.loginState != 0) {
         if(CBlockDPTJ.counts[0] < CBlockDPTJ.defaultFlags[0]) {
            ++CBlockDPTJ.counts[0];
            CBlock parent = this.owner.parentBlock;
            // Request type 101 reuses the code and message this task was built with.
            this.owner.sendRequest(101, this.owner.requestTarget, this.code, this.message);
         }
      } else if(CBlockDPTJ.counts[0] < CBlockDPTJ.defaultFlags[0]) {
         ++CBlockDPTJ.counts[0];
         CBlock current = CStockManager.instance.currentBlock;
         BlockViews.showLogin(R.string.login_notice_title_features, R.string.login_notice_tell_you_true, 3);
      }

   }
}
