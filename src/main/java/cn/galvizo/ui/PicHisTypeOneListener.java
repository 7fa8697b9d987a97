/*
 * Calls hideAndRefresh, switches the chart to period 1, then marks the tapped view selected in the
 * sub title bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisTypeOneListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisTypeOneListener(final CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(final View view) {
		his.hideAndRefresh();
		his.setPeriod((byte) 1);
		his.subTitleBar.selectView(view);
	}
}
