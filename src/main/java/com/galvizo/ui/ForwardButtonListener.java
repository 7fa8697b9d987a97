/*
 * Turns a selection in the circular menu into navigation on SWForwardPage. The position indexes
 * buttonIds, and the drawable id found there picks the action: home, info, market and trade call
 * the page's open methods, the financial button opens financeIndexUrl titled "理财", and the hall
 * button calls SWForwardPage.callOpenBlock. Positions outside the array and ids not listed do
 * nothing.
 */
package com.galvizo.ui;

import cn.galvizo.ctrl.OnCircleItemSelectedListener;
import cn.galvizo.hy.main.R;
import cn.galvizo.ui.CBlock;

final class ForwardButtonListener implements OnCircleItemSelectedListener {
	private final int[] buttonIds;
	final SWForwardPage page;
	
	ForwardButtonListener(final SWForwardPage swForwardPage, final int[] buttonIds) {
		this.page = swForwardPage;
		this.buttonIds = buttonIds;
	}
	
	@Override
	public final void onItemSelected(final int position) {
		if (position >= 0 && position < this.buttonIds.length) {
			final int id = this.buttonIds[position];
			if (id == R.drawable.sywg_forward_home_btn_bg) {
				this.page.openHome();
			} else if (id == R.drawable.sywg_forward_info_btn_bg) {
				final SWForwardPage page = this.page;
				page.openInfo();
			} else if (id == R.drawable.sywg_forward_market_btn_bg) {
				final SWForwardPage page2 = this.page;
				page2.openMarket();
			} else if (id == R.drawable.sywg_forward_trade_btn_bg) {
				final SWForwardPage page3 = this.page;
				page3.openTrade();
			} else if (id == R.drawable.sywg_forward_financial_btn_bg) {
				CBlock.openWebPage(this.page, UrlConstants.financeIndexUrl, "理财");
			} else if (id == R.drawable.sywg_forward_hall_btn_bg) {
				SWForwardPage.callOpenBlock(this.page);
			}
		}
	}
}
