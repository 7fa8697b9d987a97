/*
 * Keeps two strings and a level from construction and, when run, passes them to requestInfo on
 * whichever block is current at that moment.
 */
package cn.galvizo.ui;

import cn.galvizo.CStockManager;

final class DelayedPostRunnable implements Runnable {
	
	private final String first;
	private final String second;
	private final int level;
	 DelayedPostRunnable(String s, String s2, int n) { 
		first = s;
		second = s2;
		level= n;
	}

	public final void run() {
		CStockManager.instance.currentBlock.requestInfo(first, second, level);
	}
}
