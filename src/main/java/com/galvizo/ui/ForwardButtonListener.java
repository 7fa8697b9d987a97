package com.galvizo.ui;

import cn.galvizo.ctrl.OnCircleItemSelectedListener;
import cn.galvizo.hy.main.R;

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
				this.page.showHome();
			} else if (id == R.drawable.sywg_forward_info_btn_bg) {
				final SWForwardPage page = this.page;
				SWForwardPage.showInfo();
			} else if (id == R.drawable.sywg_forward_market_btn_bg) {
				final SWForwardPage page2 = this.page;
				SWForwardPage.showMarket();
			} else if (id == R.drawable.sywg_forward_trade_btn_bg) {
				final SWForwardPage page3 = this.page;
				SWForwardPage.showTrade();
			} else if (id == R.drawable.sywg_forward_financial_btn_bg) {
				this.page.showFinancial();
			} else if (id == R.drawable.sywg_forward_hall_btn_bg) {
				SWForwardPage.access$400(this.page);
			}
		}
	}
}
