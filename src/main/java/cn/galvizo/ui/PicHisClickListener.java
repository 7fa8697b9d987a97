/*
 * Forwards each click to CBlockPicHis.callSelectGroupTab with the stored history block and the
 * clicked view.
 */
package cn.galvizo.ui;

import android.view.View;

final class PicHisClickListener implements View.OnClickListener{
	PicHisClickListener(CBlockPicHis block){
		this.history=block;
	}

	@Override
	public final void onClick(View v) {
		CBlockPicHis.callSelectGroupTab(this.history, v);
	}
	final CBlockPicHis history;
}
