package cn.galvizo.ui;

import android.view.View;

/**
 * Click listener of {@link CBlock}: notifies the block of the click; unless
 * a {@link CBlockAddZXG} block accepts a delayed task, clears the selection
 * and resets the view's pressed state.
 */
final class ConfirmResetClickListener implements View.OnClickListener {
	final CBlock block;

	ConfirmResetClickListener(CBlock block) {
		this.block = block;
	}

	@Override
	public final void onClick(View v) {
		// The block is notified before the selection is cleared.
		block.confirmInput();
		// Only CBlockAddZXG can defer; if tryRun accepts the task, the selection and pressed state
		// are left as they are.
		if (block instanceof CBlockAddZXG) {
			DelayedClickTask delayedClickTask = new DelayedClickTask(this);
			if(block.tryRun(delayedClickTask))
				return;
		}
		CBlock.resetSelection();
		v.setPressed(false);
	}
}
