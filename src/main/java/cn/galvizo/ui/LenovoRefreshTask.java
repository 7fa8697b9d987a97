/*
 * Runnable that ends a CBlockLenovo load by dismissing any progress dialog, then updating the
 * title and rebuilding the views.
 */
package cn.galvizo.ui;

final class LenovoRefreshTask implements Runnable {
   final CBlockLenovo lenovo;

   LenovoRefreshTask(CBlockLenovo lenovo) {
      this.lenovo = lenovo;
   }

   public final void run() {
      if(this.lenovo.progressDialog != null) {
         this.lenovo.progressDialog.dismiss();
      }

      this.lenovo.updateTitle();
      this.lenovo.refreshViews();
   }
}
