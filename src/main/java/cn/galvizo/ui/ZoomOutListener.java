/*
 * Narrows the chart's bars one step along 10, 6, 4, 2, then recomputes the range and refreshes the
 * picture area. It also sets both zoom buttons' images to show whether a further step exists, and
 * redraws.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.ImageView;

import cn.galvizo.hy.main.R;

final class ZoomOutListener implements View.OnClickListener {
	final CBlockPicHis his;
	private final ImageView zoomOutView;
	private final ImageView zoomInView;

	ZoomOutListener(final CBlockPicHis his, final ImageView zoomOutView,
			final ImageView zoomInView) {
		this.his = his;
		this.zoomOutView = zoomOutView;
		this.zoomInView = zoomInView;
	}

	@Override
	public final void onClick(final View view) {
		// A cursor index of 0 or more means a cursor is shown, and zooming is ignored while it is.
		if (his.cursorIndex >= 0) {
			return;
		}
		int barWidth = his.barWidth;
		if (his.barWidth == 10) {
			his.barWidth = 6;
		} else if (his.barWidth == 6) {
			his.barWidth = 4;
		} else {
			if (his.barWidth == 4) {
				his.barWidth = 2;
			}
		}
		// At 2, or at any width outside the sequence, nothing changes and nothing is redrawn.
		if (his.barWidth == barWidth) {
			return;
		}
		his.computeVisibleRange();
		if (his.picArea != null) {
			CBlockPicHis.callRefreshPicArea(his, his.minX);
		}
		if (his.barWidth >= 10) {
			zoomOutView.setImageResource(R.drawable.zoomouts_un);
		} else {
			zoomOutView.setImageResource(R.drawable.zoomouts);
		}
		if (his.barWidth <= 2) {
			zoomInView.setImageResource(R.drawable.zoomins_un);
		} else {
			zoomInView.setImageResource(R.drawable.zoomins);
		}
		// Data is reloaded only when the new width is below lastBarWidth, which then takes the new
		// width.
		if(his.lastBarWidth > his.barWidth) {
			his.lastBarWidth = his.barWidth;
			his.subMode = 0;
			his.loaded = false;
			his.loadData();
		}
		his.invalidate();
	}
}
