/*
 * Clears the dragging flag before hideAndRefresh, so the following redraw no longer treats the
 * chart as dragged.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisCancelListener implements View.OnClickListener {
	final CBlockPicHis his;

	PicHisCancelListener(CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void onClick(final View view) {
		his.dragging = false;
		his.hideAndRefresh();
	}
}
