package com.galvizo.trade.cache;

public final class DispatchWorker extends Thread {

    public RequestDispatcher dispatcher;
    protected boolean busy;
    protected Runnable current;

    protected DispatchWorker(RequestDispatcher dispatcher) {
        busy = false;
        current = null;
        this.dispatcher = dispatcher;
    }
    
    public final Runnable getCurrent() {
    	return current;
    }

    @Override
    public final void run() {
        // Loops until take() returns null, which happens only after an interrupt. The latch is
        // decremented after each task runs.
        do {
        	current = dispatcher.take();
            if (current != null) {
                busy = true; 
                // If the task throws, the exception is passed to the uncaught exception handler and
                // the worker goes on with the next task.
                try {
                    current.run();
                } catch (RuntimeException e) {
                    getUncaughtExceptionHandler().uncaughtException(this, e);
                } finally {
                    busy=false;
                    dispatcher.latch.decrement();
                }
            }    
        } while (current != null);
    }
    
}
