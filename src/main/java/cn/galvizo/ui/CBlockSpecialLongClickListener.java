package cn.galvizo.ui;

import android.view.View;

/**
 * Long-click listener of {@link CBlockSpecial} that consumes every long
 * click.
 */
final class CBlockSpecialLongClickListener implements View.OnLongClickListener {
	final CBlockSpecial special;

	CBlockSpecialLongClickListener(CBlockSpecial special) {
		this.special = special;
	}

	@Override
	public final boolean onLongClick(View v) {
		// Returning true consumes every long click, so no context menu or text selection starts.
		return true;
	}
}
