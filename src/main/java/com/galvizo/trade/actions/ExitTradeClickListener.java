/*
 * On a dialog button click, leaves the trade screen. It relabels the controls with ids 95 and 96,
 * clears the pending order price and quantity, and switches to the first tab. It marks the session
 * logged out and not in trade, drops the stored login info and closes the options menu. Finally it
 * resets the first pending action chain and clears the method's dialog reference.
 */
package com.galvizo.trade.actions;

import android.content.DialogInterface;

import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.session.EntrustDialogManager;

final class ExitTradeClickListener implements DialogInterface.OnClickListener {
    final EmMethod method;

    ExitTradeClickListener(EmMethod emMethod) {
        this.method = emMethod;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        EmMethod.setCtrlText(95, "text", "返回");
        EmMethod.setCtrlText(96, "text", "交易界面");
        CTrade.orderPrice = "";
        CTrade.orderQty = "";
        CTrade.instance.selectTab(0);
        EntrustDialogManager.loggedIn = false;
        CTrade.inTrade = false;
        CTrade.instance.selectIndex = -1;
        CTrade.vipMode = false;
        TradeSession.loginInfo = null;
        CTrade.instance.getActivity().closeOptionsMenu();
        EmActionManager.getInstance().resetFirst();
        this.method.dialog = null;
    }
}
