/*
 * Background ticker that adds 2 to the shared CBlock.progress every 100 ms until it reaches
 * progressMax, then counts idleTicks every 500 ms. Setting stopRequested ends the loop after the
 * current sleep, and an interrupt also ends it.
 */
package cn.galvizo.ui;

public final class TimerThread extends Thread {
	
    public volatile boolean stopRequested;

	public final void run() {
        try {
        	while(true){
	        	if (CBlock.progress >= CBlock.progressMax){
					sleep(500);
				}else{
					sleep(100);
				}
				if (stopRequested) {
					break;
				}
	        	if (CBlock.progress < CBlock.progressMax){
	        		CBlock.progress += 2.0f;
	        	} else {
	        		CBlock.idleTicks++;
	        	}
				// Once idleTicks is more than 5 above idleStart, it is pinned at 999.
				if (CBlock.idleTicks - CBlock.idleStart > 5) {
					CBlock.idleTicks = 999;
				}
        	}
        } catch (Exception exception) {

        }
	}
}
