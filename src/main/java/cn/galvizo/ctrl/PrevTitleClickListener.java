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
		if (bar.items != null) {
			int size = bar.items.size();
			if (size > this.bar.pageSize) {
				// shift the visible titles one step left, down to the first
				if (this.bar.firstIndex > 0) {
					this.bar.firstIndex--;
				}
				CSubTitleBar.updateArrows(this.bar, size);
				this.bar.layoutItems();
			}
		}
	}

	final CSubTitleBar bar;
}
