/*
 * Trade button handler: closes the menu's popup if it is showing, then asks for phone binding if
 * no phone is bound. Otherwise it shows the trade login when no trade-session user id is
 * available, and opens trading when one is.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;
import com.galvizo.trade.session.EntrustDialogManager;

final class MenuTradeClickListener implements android.view.View.OnClickListener {
    final CBlockMenu menu;

    MenuTradeClickListener(CBlockMenu menuBlock) {
        menu = menuBlock;
    }

    @Override
    public final void onClick(View view) {
        if (menu.popupWindow != null && menu.popupWindow.isShowing())
            menu.dismissPopup();
        if (!StockUtil.isPhoneBound()) {
            menu.bindPhone();
            return;
        }
        String accountId = menu.getTradeSession() != null ? EntrustDialogManager.getUserId()
                : "";
        if (accountId.equals("")) {
            menu.showTradeLogin();
            return;
        } else {
            menu.openTrade();
            return;
        }
    }
}
