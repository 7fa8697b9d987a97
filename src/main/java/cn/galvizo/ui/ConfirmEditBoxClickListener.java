/*
 * Hides the block's edit box. Unless the block is a CBlockAddZXG whose tryRun accepts a
 * ButtonClickTask, it then confirms input when an edit box exists and clears the view's pressed
 * state.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * CBlock 按钮点击事件的监听器
 * 
 */
final class ConfirmEditBoxClickListener implements android.view.View.OnClickListener {
	ConfirmEditBoxClickListener(CBlock block) {
		this.block = block;
	}

	@Override
	public final void onClick(View v) {
		this.block.hideEditBox();

		if (!(this.block instanceof CBlockAddZXG)
				|| !this.block.tryRun(new ButtonClickTask(this))) {
			if (this.block.editBox != null) {
				this.block.confirmInput();
			}

			// 修正按钮中的选中状态
			v.setPressed(false);
		}
	}

	final CBlock block;
}
