package cn.galvizo.ctrl;

import android.view.View;

/**
 * Moves the visible title window one step left and refreshes the bar.
 */
final class PrevTitleClickListener implements View.OnClickListener {

	PrevTitleClickListener(CSubTitleBar parent) {
		this.bar = parent;
	}

	@Override
	public final void onClick(View view) {
		if (bar.titles != null) {
			int size = bar.titles.size();
			if (size > this.bar.visibleCount) {
				// shift the visible titles one step left, down to the first
				if (this.bar.firstIndex > 0) {
					this.bar.firstIndex--;
				}
				CSubTitleBar.access$400(this.bar, size);
				this.bar.updateTitles();
			}
		}
	}

	final CSubTitleBar bar;
}
