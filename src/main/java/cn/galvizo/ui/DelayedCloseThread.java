/*
 * Sleeps five seconds, then calls CBlock.onCloseTimeout only if the owner still holds this thread
 * as its closeThread. The owner field must be set before start.
 */
package cn.galvizo.ui;

final class DelayedCloseThread extends Thread {
	
	CBlock owner;

	public final void run() {
        try {
            sleep(5000L);
            if (owner.closeThread == this)
            	CBlock.onCloseTimeout();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
	}
}
