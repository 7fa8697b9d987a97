/*
 * Closes the CBlockLenovo popup window on any click, so popupWindow must be non-null by then.
 */
package cn.galvizo.ui;

import android.view.View;

final class LenovoDismissClickListener implements View.OnClickListener {
   final CBlockLenovo lenovo;

   LenovoDismissClickListener(CBlockLenovo lenovo) {
      this.lenovo = lenovo;
   }

   public final void onClick(View view) {
      this.lenovo.popupWindow.dismiss();
   }
}
