package cn.galvizo.ui;

import android.view.View;

public final class PicHisClickHandler implements View.OnClickListener {
	public PicHisClickHandler(CBlockPicHis block) {
		this.history = block;			
	}
	@Override
	public final void onClick(View v) {
		// Passes the clicked view to judgeClick on the history block.
		this.history.judgeClick(v);			
	}
	
	final CBlockPicHis history;	
}
