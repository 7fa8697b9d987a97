/*
 * Dialog button handler that makes the minute view the first view shown on a goods page. If it
 * already is, only an alert appears; otherwise the alert appears, the setting changes and is saved
 * through CStock.instance. The dialog is dismissed in both cases.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

final class GoodsTimeSwitchListener implements DialogInterface.OnClickListener {
   final CBlockGoods owner;

   GoodsTimeSwitchListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(DialogInterface dialog, int which) {
      // Only an exact match with firstViewMinute skips the switch; any other value, such as
      // firstViewKline, takes the switching branch.
      if(StockUtil.firstView == StockUtil.firstViewMinute) {
         this.owner.showAlert("\u6e29\u99a8\u63d0\u793a", "\u5f53\u524d\u662f\u9996\u770b\u5206\u65f6\u72b6\u6001\uff0c\u4e0d\u9700\u8981\u5207\u6362\uff01", "\u5173\u95ed", false);
         dialog.dismiss();
      } else {
         this.owner.showAlert("\u6e29\u99a8\u63d0\u793a", "\u8bbe\u7f6e\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u8fdb\u5165\u4e2a\u80a1\u9875\u9762\u4ee5\u4f7f\u8bbe\u7f6e\u751f\u6548\uff01", "\u5173\u95ed", false);
         // The flag plus saveSettings persist the choice. It applies only after the page is
         // reopened.
         StockUtil.firstView = StockUtil.firstViewMinute;
         StockUtil.settingsChanged = true;
         CStock.instance.saveSettings();
         dialog.dismiss();
      }
   }
}
