/*
 * Click handler for buy. It closes the popup if it is showing. If the pager allows trading, it
 * sends a trade order with code 1 for the pager's goods, or it starts phone binding when no phone
 * is bound.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

/**
 * 点击买入按钮后执行动作.
 * 
 */
final class BuyOrderClick implements View.OnClickListener {
	final CBlockPager pager; // 主要内容显装视

	/**
	 * 构造方法.
	 * @param cblockPager 点击时的CBlockPager块
	 */
	BuyOrderClick(CBlockPager cblockPager) {
		pager = cblockPager;
	}

	public final void onClick(View v) {
		if (null != pager.popupWindow && pager.popupWindow.isShowing()) {
			pager.dismissPopup();
		}
		if (pager.canTrade()) { // 判断是否可以交易
			if (StockUtil.isPhoneBound()) {
				CStock.instance.sendTradeOrder((byte) 1, pager.goodsInfo);
			} else {
				pager.bindPhone();
			}
		}
	}
}
