package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.hy.main.R;
import com.galvizo.trade.session.EntrustDialogManager;

/**
 * 监听器，点击登陆按钮响应类.
 * 
 */
final class LoginCheckClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager块

	LoginCheckClick(CBlockPager cblockPager) {
		pager = cblockPager;
	}

	/**
	 * Decision order: no bound phone leads to binding; bound with an empty user id leads to login;
	 * otherwise U&Me is entered.
	 */
	public final void onClick(View v) {
		//未绑定手机号码时先绑定；已绑定时，没有用户号则需要登陆。
		if (null != pager.popupWindow && pager.popupWindow.isShowing()) {
			// If the popup is shown, dismiss it first.
			pager.dismissPopup();
		}
		if (!StockUtil.isPhoneBound()) {
			pager.bindPhone();
		} else {
			// The user id stays empty when there is no trade session, which forces the login path.
			String userid = "";
			if (pager.getTradeSession() != null) {
				userid = EntrustDialogManager.getUserId();
			}
			if (userid.equals("")) {
				pager.showTradeLogin();
			} else {
				CBlock.showBlock(CBlock.createBlock(R.layout.cstock_uandme));
			}
		}
	}
}
