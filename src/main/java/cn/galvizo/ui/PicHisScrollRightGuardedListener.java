package cn.galvizo.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * Scrolls the parameter tab row right by the label gap. Unlike the left listener, it has no
 * landscape guard.
 */
final class PicHisScrollRightGuardedListener implements View.OnClickListener {
	final CBlockPicHis his;
	private final TextView leftLabel;
	private final TextView rightLabel;
	private final int step;

	PicHisScrollRightGuardedListener(final CBlockPicHis his,
			final TextView leftLabel, final TextView rightLabel, final int step) {
		this.his = his;
		this.leftLabel = leftLabel;
		this.rightLabel = rightLabel;
		this.step = step;
	}

	@Override
	public final void onClick(final View view) {
		final int diff = leftLabel.getLeft() - rightLabel.getRight();
		int scrollX = his.getScrollX() + diff;
		// round to whole steps when the target is not a multiple of step
		if(scrollX % step != 0) {
			// The snapped target minus the snapped current scroll, so the move is always a whole
			// number of steps.
			int value1 = (scrollX / step) * step;
			int value2 = (his.getScrollX() / step) * step;
			((HorizontalScrollView) his.group3Layout.getParent()).scrollBy(value1 - value2, 0);
		} else {
			((HorizontalScrollView) his.group3Layout.getParent()).scrollBy(diff, 0);
		}
	}
}
