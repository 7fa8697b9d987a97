/*
 * Calls hideAndRefresh, switches the chart to period 2, then marks the tapped view selected in the
 * sub title bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisTypeTwoListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisTypeTwoListener(final CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(final View view) {
		his.hideAndRefresh();
		his.setPeriod((byte) 2);
		his.subTitleBar.selectView(view);
	}
}
