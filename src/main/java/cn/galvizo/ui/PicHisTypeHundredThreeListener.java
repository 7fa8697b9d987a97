/*
 * Calls hideAndRefresh, switches the chart to period 103, then marks the tapped view as selected
 * in the sub title bar.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisTypeHundredThreeListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisTypeHundredThreeListener(final CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(final View view) {
		his.hideAndRefresh();
		his.setPeriod((byte) 103);
		his.subTitleBar.selectView(view);
	}
}
