/*
 * Forwards a long press to the history block as onKeyDown(0, null) and returns true, so the long
 * click counts as handled.
 */
package cn.galvizo.ui;

import android.view.View;

public final class  BlockLongClickListener implements View.OnLongClickListener {
	protected BlockLongClickListener(CBlockPicHis block) {
		this.block = block;		
	}

	@Override
	public final boolean onLongClick(View v) {		
		
		this.block.onKeyDown(0, null);
		return true;
	}
	
	final CBlockPicHis block;
}
