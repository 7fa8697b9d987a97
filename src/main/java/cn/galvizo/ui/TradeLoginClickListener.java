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
	 * Without a bound phone, the phone is bound first. With it, an empty account id (or no trade
	 * session) leads to the trade login, otherwise trade opens.
	 */
	public final void onClick(View paramView) {
        if ((owner.popupWindow != null) && (owner.popupWindow.isShowing()))
        	owner.dismissPopup();
        if (!StockUtil.isPhoneBound()) {
        	owner.bindPhone();
        } else {
            String str = "";
            if (owner.getTradeSession() != null)
                str = EntrustDialogManager.getUserId();
            if (str.equals(""))
            	owner.showTradeLogin();
            else
            	owner.openTrade();
        }
	}
}
