/*
 * Runnable that dismisses the owner block's progress dialog, if any, and nulls the field so a
 * repeated run does nothing.
 */
package cn.galvizo.ui;

final class BaseDismissTask implements Runnable {
   final CBlock owner;

   BaseDismissTask(CBlock owner) {
      this.owner = owner;
   }

   public final void run() {
      if(this.owner.progressDialog != null) {
         this.owner.progressDialog.dismiss();
         this.owner.progressDialog = null;
      }

   }
}
