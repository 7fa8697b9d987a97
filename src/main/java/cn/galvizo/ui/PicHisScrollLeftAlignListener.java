/*
 * Scrolls the group 1 tab row left by the gap between two labels, snapping to whole steps. The gap
 * is leftLabel's left minus rightLabel's right.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

final class PicHisScrollLeftAlignListener implements View.OnClickListener {
	final CBlockPicHis his;
	private final TextView leftLabel;
	private final TextView rightLabel;
	private final int step;

	PicHisScrollLeftAlignListener(final CBlockPicHis his,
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
		if (scrollX % step != 0) {
			// Example: step 100, scroll 250 and diff 120 give a target of 370, which is not a
			// multiple of 100. The row then scrolls by -(300-200) = -100 instead of -120.
			int adjustedScroll = (scrollX / step) * step;
			int currentScroll = (his.getScrollX() / step) * step;
			((HorizontalScrollView) his.group1Layout.getParent()).scrollBy(-(adjustedScroll - currentScroll), 0);
		} else {
			((HorizontalScrollView) his.group1Layout.getParent()).scrollBy(-diff, 0);
		}
	}
}
