/*
 * On completion, redraws the alert's price area from the goodsInfo of its quote block.
 */
package com.galvizo.ui;

import cn.galvizo.ui.Callback;

final class AlertRefreshCallback implements Callback {
	final SWAlert alert;
	
	AlertRefreshCallback(final SWAlert swAlert) {
		this.alert = swAlert;
	}
	
	@Override
	public final void onComplete() {
		this.alert.updatePriceArea(this.alert.quoteBlock.goodsInfo);
	}
}
