/*
 * Runnable that cancels the owner's progress dialog, refreshes the block and resends request type
 * 101 with the stored code and message.
 */
package cn.galvizo.ui;

final class GoodsInfoRetryTask implements Runnable {
   final CBlockGoodsInfo owner;
   private final short code;
   private final String message;

   GoodsInfoRetryTask(CBlockGoodsInfo owner, short code, String message) {
      this.owner = owner;
      this.code = code;
      this.message = message;
   }

   public final void run() {
      if(this.owner.progressDialog != null) {
         // cancel, unlike dismiss, also fires any cancel listener set on the dialog.
         this.owner.progressDialog.cancel();
      }

      this.owner.onRefreshData();
      CBlockGoodsInfo info = this.owner;
      CBlock parent = this.owner.parentBlock;
      info.sendRequest(101, this.owner.requestTarget, this.code, this.message);
   }
}
