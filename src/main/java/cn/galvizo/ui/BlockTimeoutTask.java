/*
 * Fires on the Timer thread but only posts to the block's handler. onTimeout then runs on that
 * handler's thread.
 */
package cn.galvizo.ui;

import java.util.TimerTask;

/**
 * CBlock.startTimeout 的计时任务：时间到时在界面线程调用块的 onTimeout()。
 */
final class BlockTimeoutTask extends TimerTask {
	final CBlock block;

	BlockTimeoutTask(CBlock block) {
		this.block = block;
	}

	public final void run() {
		block.handler.post(new Runnable() {
			public void run() {
				// Fires only if this task is still the block's pending one, so a timeout restarted
				// or replaced meanwhile does nothing.
				if (block.pendingTask == BlockTimeoutTask.this) {
					block.pendingTask = null;
					block.onTimeout();
				}
			}
		});
	}
}
