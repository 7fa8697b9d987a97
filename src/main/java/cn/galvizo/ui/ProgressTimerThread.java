package cn.galvizo.ui;

import cn.galvizo.level2.CStock;

/**
 * Welcome screen wait timer thread.
 * 
 * Counts up once per second for up to 99 seconds, calling back every
 * 20 seconds, and posts a timeout task when the count is reached.
 */
final class ProgressTimerThread extends Thread {
    
    /**
     * Elapsed seconds (0-99)
     */
    final CBlockWelcome welcome;
    
    /**
     * Elapsed seconds (0-99)
     */
    protected int progress = 0;

    /**
     * Constructor for creating a new timer thread.
     * 
     * @param welcome reference to the welcome block
     */
    ProgressTimerThread(CBlockWelcome welcome) {
        super();
        this.welcome = welcome;
    }

    /**
     * Main thread execution method.
     * Counts from 0 to 99 with 1-second intervals, calls back every
     * 20 seconds, and posts the timeout task when complete.
     */
    @Override
    public final void run() {
        try {
            // The loop runs 99 times, one second each, so the timeout comes after about 99
            // seconds; onProgressTick fires at 20, 40, 60 and 80.
            while (this.progress < 99) {
                // Stop once no longer running
                if (!(CStock.instance != null && CStock.instance.activityActive)) {
                    // Running is checked before each tick and again at each callback, so the
                    // thread ends within about one second of a shutdown without posting anything.
                    return;
                }
                
                this.progress++;
                
                // Sleep for 1 second
                sleep(1000L);
                
                // Call back every 20 seconds
                if (this.progress % 20 == 0) {
                    if ((CStock.instance != null && CStock.instance.activityActive)) {
                        this.welcome.onProgressTick();
                    } else {
                        return;
                    }
                }
            }
            
            // Time is up - post timeout task if still waiting
            if (this.welcome.loginPending && (CStock.instance != null && CStock.instance.activityActive) && this.welcome.handler != null) {
                // The timeout task is posted to the UI handler only if login is still pending, so
                // an earlier success produces no timeout.
                this.welcome.handler.post(new ProgressFinishTask(this));
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
