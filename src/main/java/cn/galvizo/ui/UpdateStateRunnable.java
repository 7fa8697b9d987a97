/*
 * Checks whether the current block matches lastState and currentState. When the two answers
 * differ, lastState takes currentState. When the block matched the last state but not the current
 * one, needRequest is cleared and the current block requests data.
 */
package cn.galvizo.ui;

import cn.galvizo.CStockManager;

final class UpdateStateRunnable implements Runnable {
	
	final CBlock owner;
	 UpdateStateRunnable(CBlock cblock) {
		owner = cblock;
	}

	public final void run() {
        boolean flag = CStockManager.instance.currentBlock.matchesState(CBlock.lastState);
        boolean flag1 = CStockManager.instance.currentBlock.matchesState(CBlock.currentState);
        if (flag != flag1)
            CBlock.lastState = CBlock.currentState;
        if (flag && !flag1) {
        	owner.needRequest = false;
            CStockManager.instance.currentBlock.requestData();
        }
	}
}
