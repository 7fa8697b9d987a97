package cn.galvizo.ui;

import android.view.View;

public final class PicHisClickHandler implements View.OnClickListener {
	public PicHisClickHandler(CBlockPicHis block) {
		this.history = block;			
	}
	@Override
	public final void onClick(View v) {
		// Marks the clicked parameter tab selected on the history block.
		CBlockPicHis.callSelectParamTab(this.history, v);			
	}
	
	final CBlockPicHis history;	
}
