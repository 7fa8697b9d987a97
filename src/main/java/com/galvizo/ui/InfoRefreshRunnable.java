/*
 * Cancels the info block's pending task, if one is set, and then redraws the block with
 * refreshContent.
 */
package com.galvizo.ui;

/**
 * 取消计时器并重新绘制
 */
final class InfoRefreshRunnable implements Runnable {
    final CBlockInfoText block;

    InfoRefreshRunnable(CBlockInfoText block) {
        this.block = block;
    }

    public final void run() {
        if (block.pendingTask != null)
            block.pendingTask.cancel();
        block.refreshContent();
    }
}
