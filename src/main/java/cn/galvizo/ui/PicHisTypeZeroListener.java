/*
 * Calls hideAndRefresh, switches the chart to period 0, then marks the tapped view as selected in
 * the sub title bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisTypeZeroListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisTypeZeroListener(final CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(final View view) {
		his.hideAndRefresh();
		his.setPeriod((byte) 0);
		his.subTitleBar.selectView(view);
	}
}
