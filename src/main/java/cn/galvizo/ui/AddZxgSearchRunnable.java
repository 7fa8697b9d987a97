/*
 * When run, calls CStockManager.instance.goBackIfReady. The handler field only records the
 * listener that queued it.
 */
package cn.galvizo.ui;

import cn.galvizo.CStockManager;

/**
 * 延迟执行的返回操作
 */
final class AddZxgSearchRunnable implements Runnable {

    final AddZxgSearchClickListener handler;

    AddZxgSearchRunnable(AddZxgSearchClickListener handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        CStockManager.instance.goBackIfReady();
    }
}
