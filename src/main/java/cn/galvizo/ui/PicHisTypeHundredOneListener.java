/*
 * Calls hideAndRefresh, switches the chart to period 101, then marks the tapped view as selected
 * in the sub title bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisTypeHundredOneListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisTypeHundredOneListener(final CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(final View view) {
		his.hideAndRefresh();
		his.setPeriod((byte) 101);
		his.subTitleBar.selectView(view);
	}
}
