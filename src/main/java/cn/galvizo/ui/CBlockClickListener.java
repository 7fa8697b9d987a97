/*
 * Handles a click on a block: it hides the edit box, and an add-to-list block may first handle the
 * click through a ClickRunner. Otherwise the user is asked to bind a phone, or the selection is
 * reset.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;

final class CBlockClickListener implements View.OnClickListener {
	final CBlock block;

	CBlockClickListener(final CBlock block) {
		this.block = block;
	}

	@Override
	public final void onClick(final View view) {
		this.block.hideEditBox();
		if (this.block instanceof CBlockAddZXG
			&& this.block.tryRun(new ClickRunner(this))) {
			return;
		}
	    // 检查手机是否绑定
        if (!StockUtil.isPhoneBound()) {
        	this.block.bindPhone();
        } else {
        	CBlock.resetSelection();
        }
    }
}
