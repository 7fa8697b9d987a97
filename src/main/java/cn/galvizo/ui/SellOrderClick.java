/*
 * Click handler for sell that works like the buy handler but sends order code 2. It closes a
 * showing popup, and if the pager allows trading it sends the order for the pager's goods, or it
 * starts phone binding when no phone is bound.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

/**
 * 点击卖出响应方法，响应点击动作.
 * 
 */
final class SellOrderClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager块

	/**
	 * 构造方法，初始化时使用.
	 * @param cblockPager 点击时的CBlockPager块
	 */
	SellOrderClick(CBlockPager cblockPager) {
		pager = cblockPager;
	}

	public final void onClick(View v) {
		if (null != pager.popupWindow && pager.popupWindow.isShowing()) {
			pager.dismissPopup();
		}
		if (pager.canTrade()) {
			if (StockUtil.isPhoneBound()) {
				CStock.instance.sendTradeOrder((byte) 2, pager.goodsInfo);
			} else {
				pager.bindPhone();
			}
		}
	}
}
