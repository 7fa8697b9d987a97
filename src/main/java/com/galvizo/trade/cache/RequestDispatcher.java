/*
 * A FIFO task queue drained by one DispatchWorker thread started in the constructor; submit adds a
 * task and counts it on the latch, and take blocks until a task is there.
 */
package com.galvizo.trade.cache;

import java.util.Vector;

public final class RequestDispatcher {

	protected Thread[] workers;
	protected Vector queue;
	protected CountLatch latch;

	public RequestDispatcher() {
		workers = null;
		queue = new Vector();
		latch = new CountLatch();
		
		workers = new DispatchWorker[1];
		DispatchWorker worker;
		for (int i=0; i < workers.length; i++) {
            worker = new DispatchWorker(this);
            workers[i] = worker;
            workers[i].start();
		}
	}

	public final synchronized Runnable take() {
		Runnable runnable = null;
		try {
			// While the queue is empty the worker waits, and submit's notify wakes it. On
			// interrupt, take returns null, which ends the worker loop, and the latch is
			// decremented.
			while ((queue == null) || (queue.size() <= 0)) {
				wait();
			}
			runnable = (Runnable) queue.elementAt(0);
			queue.removeElement(runnable);
		} catch (InterruptedException e) {
			latch.decrement();
		}
		return runnable;		
	}
	
    public final synchronized void submit(Runnable item) {
		latch.increment();
		queue.addElement(item);
		notify();
	}
    
    public final void stopWorkers() {
    	DispatchWorker worker; 
        for (int i=0; i<workers.length; i++) {
        	worker = (DispatchWorker)workers[i];
        	if (worker.getCurrent() != null) {
        		((HttpTransport) worker.getCurrent()).close();
        	}
        }
    }
	
}
