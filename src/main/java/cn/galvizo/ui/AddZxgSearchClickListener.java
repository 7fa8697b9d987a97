/*
 * Queues a go-back runnable in owner.pendingTask and asks the owner to run it. When runPendingTask
 * returns false, the same goBackIfReady call is made immediately.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.CStockManager;

/**
 * 点击后设置待执行任务，未能执行时直接返回
 */
final class AddZxgSearchClickListener implements View.OnClickListener{

    final CBlockAddZXG owner;

    AddZxgSearchClickListener(CBlockAddZXG owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.pendingTask = new AddZxgSearchRunnable(this);
        if (!owner.runPendingTask()) {
            CStockManager.instance.goBackIfReady();
        }
    }
}
