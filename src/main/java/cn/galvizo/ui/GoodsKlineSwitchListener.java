package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

/**
 * Sets the first view to K-line. If it is already K-line, it only shows a notice and changes
 * nothing.
 */
final class GoodsKlineSwitchListener implements DialogInterface.OnClickListener {
   final CBlockGoods owner;

   GoodsKlineSwitchListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(DialogInterface dialog, int which) {
      if(StockUtil.firstView == StockUtil.firstViewKline) {
         this.owner.showAlert("\u6e29\u99a8\u63d0\u793a", "\u5f53\u524d\u662f\u9996\u770bK\u7ebf\u72b6\u6001\uff0c\u4e0d\u9700\u8981\u5207\u6362\uff01", "\u5173\u95ed", false);
         dialog.dismiss();
      } else {
         this.owner.showAlert("\u6e29\u99a8\u63d0\u793a", "\u8bbe\u7f6e\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u8fdb\u5165\u4e2a\u80a1\u9875\u9762\u4ee5\u4f7f\u8bbe\u7f6e\u751f\u6548\uff01", "\u5173\u95ed", false);
         // settingsChanged marks the change so it gets saved, and saveSettings persists it right
         // away. The alert tells the user the change applies when the page is reopened.
         StockUtil.firstView = StockUtil.firstViewKline;
         StockUtil.settingsChanged = true;
         CStock.instance.saveSettings();
         dialog.dismiss();
      }
   }
}
