package com.galvizo.ui;

import cn.galvizo.HttpSocketThread;
import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

/**
 * 计时线程，每20秒发送一次保活，满99秒后回到主线程处理
 */
final class CountdownThread extends Thread {
    protected int elapsedSeconds;
    SwSiteSelection selection;

    /**
     * Counts up to 99 one-second ticks and sends a keep-alive on each 20th, so at 20, 40, 60 and
     * 80. It stops at once if the app is paused.
     */
    public final void run() {
        try {
            while (elapsedSeconds < 99) {
                if (StockUtil.paused) {
                    return;
                }
                elapsedSeconds++;
                sleep(1000L);
                if (elapsedSeconds % 20 == 0) {
                    if (StockUtil.paused) {
                        return;
                    }
                    HttpSocketThread.sendKeepAlive();
                }
            }
            // After the count, posts the finish step to the UI handler only while the menu is
            // visible and the app is not paused.
            if (selection.menuVisible && !StockUtil.paused
                    && selection.handler != null) {
                selection.handler
                        .post(new CountdownFinishRunnable(this));
            }
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }
}
