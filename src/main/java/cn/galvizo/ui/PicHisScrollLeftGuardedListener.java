package cn.galvizo.ui;

import android.content.res.Configuration;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import cn.galvizo.level2.CStock;

/**
 * Scrolls the parameter tab row left by the label gap, snapped to whole steps.
 */
final class PicHisScrollLeftGuardedListener implements View.OnClickListener {
	final CBlockPicHis his;
	private final TextView leftLabel;
	private final TextView rightLabel;
	private final int step;

	PicHisScrollLeftGuardedListener(final CBlockPicHis his,
			final TextView leftLabel, final TextView rightLabel, final int step) {
		this.his = his;
		this.leftLabel = leftLabel;
		this.rightLabel = rightLabel;
		this.step = step;
	}

	@Override
	public final void onClick(final View view) {
		// Does nothing in landscape (orientation 2), where the group 3 row fits the screen.
		if (CStock.instance.getOrientation() != Configuration.ORIENTATION_LANDSCAPE) {
			final int diff = leftLabel.getLeft() - rightLabel.getRight();
			int scrollX = his.getScrollX() + diff;
			// round to whole steps when the target is not a multiple of step
			if(scrollX % step != 0) {
				// With step 40, scrollX 90 and current scroll 10, the move is 80 - 0 = 80 px to
				// the left.
				int value1 = (scrollX / step) * step;
				int value2 = (his.getScrollX() / step) * step;
				((HorizontalScrollView) his.group3Layout.getParent()).scrollBy(-(value1 - value2), 0);
			} else {
				((HorizontalScrollView) his.group3Layout.getParent()).scrollBy(-diff, 0);
			}
		}
	}
}
