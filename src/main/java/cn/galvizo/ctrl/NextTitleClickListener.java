package cn.galvizo.ctrl;

import android.view.View;

/**
 * Moves the visible title window one step right and refreshes the bar.
 */
final class NextTitleClickListener implements View.OnClickListener {

	 NextTitleClickListener(CSubTitleBar parent) {
		this.bar = parent;
	}
	 
	@Override
	public final void onClick(View view) {
		if (this.bar.items != null) {
			int size = this.bar.items.size();
			// Paging only applies when there are more titles than fit on the bar.
			if (size > this.bar.pageSize) {
				// shift the visible titles one step right, up to the last full window
				if (this.bar.firstIndex < size - this.bar.pageSize) {
					this.bar.firstIndex++;
				}
				CSubTitleBar.updateArrows(this.bar, size);
				this.bar.layoutItems();
			}
		}
	}

	final CSubTitleBar bar;
}
