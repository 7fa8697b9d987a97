/*
 * Posted to the UI thread by DelayedPromptThread; calls CStockManager.prepare only when a manager
 * instance exists.
 */
package cn.galvizo.ui;

import cn.galvizo.CStockManager;

final class PromptRunnable implements Runnable {
	final DelayedPromptThread thread;
	PromptRunnable(DelayedPromptThread cddelaypromptthread) {
		thread = cddelaypromptthread;
	}

	public final void run() {
		if (CStockManager.instance != null)
        CStockManager.prepare();
	}
}
