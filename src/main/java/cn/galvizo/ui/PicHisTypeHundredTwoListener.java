/*
 * Calls hideAndRefresh, switches the chart to period 102, then marks the tapped view as selected
 * in the sub title bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisTypeHundredTwoListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisTypeHundredTwoListener(final CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(final View view) {
		his.hideAndRefresh();
		his.setPeriod((byte) 102);
		his.subTitleBar.selectView(view);
	}
}
