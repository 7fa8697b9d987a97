package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;

import com.galvizo.trade.session.EntrustDialogManager;

final class TradeLoginClickListener implements View.OnClickListener {
	
	final CBlock owner;
	 TradeLoginClickListener(CBlock cblock) {
		owner = cblock;
	}

	/**
	 * Without trade enabled, the trade login shows. With it, an empty account id (or no trade
	 * session) leads to account setup, otherwise trade opens.
	 */
	public final void onClick(View paramView) {
        if ((owner.popupMenu != null) && (owner.popupMenu.isShowing()))
        	owner.dismissPopupMenu();
        if (!StockUtil.isTradeEnabled()) {
        	owner.showTradeLogin();
        } else {
            String str = "";
            if (owner.getTradeSession() != null)
                str = EntrustDialogManager.getAccountId();
            if (str.equals(""))
            	owner.showAccountSetup();
            else
            	owner.openTrade();
        }
	}
}
