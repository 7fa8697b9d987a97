package cn.galvizo.ui;

/**
 * Timeout handler.
 * Executed when the wait timer runs out.
 */
final class ProgressFinishTask implements Runnable {
    
    /**
     * Reference to parent timer thread
     */
    final ProgressTimerThread parent;

    /**
     * Constructor for creating a new timeout handler.
     * 
     * @param parent reference to the parent ProgressTimerThread
     */
    ProgressFinishTask(ProgressTimerThread parent) {
        this.parent = parent;
    }

    /**
     * Execute timeout actions on the welcome block.
     */
    @Override
    public final void run() {
        // The timeout is handled first, then waiting stops; both run on the UI handler's thread.
        this.parent.welcome.handleTimeout();
        
        this.parent.welcome.stopWaiting();
    }
}
