package cn.galvizo.ui;

import android.view.View;

/**
 * Returns true so long presses are consumed and do nothing else.
 */
final class ConsumeLongClickListener2 implements View.OnLongClickListener {
	final CBlockListInfo owner;

	ConsumeLongClickListener2(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final boolean onLongClick(View view) {
		return true;
	}
}
