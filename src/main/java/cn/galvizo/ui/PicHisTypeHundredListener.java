/*
 * Calls hideAndRefresh, switches the chart to period 100, then marks the tapped view as selected
 * in the sub title bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisTypeHundredListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisTypeHundredListener(final CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(final View view) {
		his.hideAndRefresh();
		his.setPeriod((byte) 100);
		his.subTitleBar.selectView(view);
	}
}
