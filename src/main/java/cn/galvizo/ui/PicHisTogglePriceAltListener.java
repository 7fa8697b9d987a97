/*
 * Calls toggleTestPriceArea on every click, as PicHisTogglePriceListener also does.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisTogglePriceAltListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisTogglePriceAltListener(final CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(final View view) {
		his.toggleTestPriceArea();
	}
}
