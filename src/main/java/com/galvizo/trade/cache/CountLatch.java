/*
 * A synchronized counter that wakes one waiting thread on every change; only increment sets dirty.
 */
package com.galvizo.trade.cache;

/**
 * 计数锁
 */
public final class CountLatch {

	private int count = 0;

	private boolean dirty = false;

	public synchronized final void increment() {
		count++;
		dirty = true;
		notify();
	}

	public synchronized final void decrement() {
		count--;
		notify();
	}

}
