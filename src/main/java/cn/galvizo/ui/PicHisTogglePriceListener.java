/*
 * Calls toggleTestPriceArea on every click, as PicHisTogglePriceAltListener also does.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisTogglePriceListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisTogglePriceListener(final CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(final View view) {
		his.toggleTestPriceArea();
	}
}
