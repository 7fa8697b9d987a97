package com.galvizo.ui;

import cn.galvizo.CStockManager;

/**
 * 倒计时结束回调
 */
final class CountdownFinishRunnable implements Runnable {
    final CountdownThread countdown;

    CountdownFinishRunnable(CountdownThread countdown) {
        this.countdown = countdown;
    }

    /**
     * Runs on the UI handler: downloads the site list again, then the main content.
     */
    public final void run() {
        countdown.selection.requestServerList();
        CStockManager.instance.refreshContent();
    }
}
