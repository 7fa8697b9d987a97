/*
 * Shared queue that moves tasks from pending to running and executes them on a scheduled pool of
 * 100 core threads. A task whose getRefreshTime() is positive runs at a fixed rate, with its
 * future kept in schedules; any other task runs once. Every run goes through TaskRunner, which
 * calls onTaskFinished. That call removes the task from running, may reschedule it, and dispatches
 * the next pending task. Methods touching the lists are synchronized on the queue.
 */
package cn.galvizo.network.request;

import android.util.Log;

import cn.galvizo.StockUtil;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class RequestQueue {
	private LinkedList pending;
	/**
	 * Limits how many tasks enqueue lets run before new ones wait, and sets the pool's core thread
	 * count.
	 */
	private final int poolSize = 100;// 线程池最大容量
	private LinkedList running;
	private ScheduledExecutorService executor;
	/**
	 * Maps each periodic task to its ScheduledFuture so its period can be changed later.
	 */
	private final HashMap schedules = new HashMap();
	private static RequestQueue instance;

	public RequestQueue() {
		this.running = new LinkedList();
		this.pending = new LinkedList();
		this.executor = Executors.newScheduledThreadPool(this.poolSize);
	}

	/**
	 * Creates the queue on first use; later calls return the same instance.
	 */
	public static RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();
		}
		return instance;
	}

	/**
	 * Starts the oldest pending task.
	 */
	private synchronized void dispatchNext() {
		if (!pending.isEmpty()) {
			Runnable task = (Runnable) pending.get(0);

			this.pending.remove(0);
			this.running.add(task);

			long refresh = 0;
			HttpTask httpTask = null;
			if (task instanceof HttpTask) {
				httpTask = (HttpTask) task;
				refresh = httpTask.getRefreshTime();
			}

			Log.d("RequestQueue", "gc-----time:" + refresh + "------url: "
					+ httpTask.getUrl());
			// cancelAll shuts the pool down, so a new pool is created here to keep later tasks
			// running.
			if (executor.isShutdown()) {
				executor = Executors.newScheduledThreadPool(poolSize);
			}
			// refreshTime is in seconds: a value of 5 gives a first run after 100 ms, then one
			// every 5000 ms.
			if (refresh > 0) {
				if (!executor.isShutdown())
					schedules.put(task, executor.scheduleAtFixedRate(new TaskRunner(this, task,
							this), 100, refresh * 1000, TimeUnit.MILLISECONDS));
			} else {
				if (!executor.isShutdown())
					executor.execute(new TaskRunner(this, task, this));
			}
		}
	}

	public final synchronized void enqueue(Runnable task) {
		this.pending.add(task);
		// At 100 running tasks the new task waits in pending until a finishing task calls
		// dispatchNext.
		if (this.running.size() < this.poolSize) {
			this.dispatchNext();
		}
	}

	/**
	 * Drops queued tasks, running tasks and schedules, then shutdownNow interrupts running threads
	 * and keeps scheduled runs from starting. The next dispatch builds a new pool.
	 */
	public final synchronized void cancelAll() {
		if (this.pending != null) {
			this.pending.clear();
		}
		if (this.running != null) {
			this.running.clear();
		}
		schedules.clear();
		if ((executor != null) && (!executor.isShutdown())) {
			executor.shutdownNow();
		}
	}

	/**
	 * Called on the pool thread after each run, periodic runs included.
	 */
	public final synchronized void onTaskFinished(Runnable task) {
		long refresh = 0;
		HttpTask httpTask = null;

		if (task instanceof HttpTask) {
			httpTask = (HttpTask) task;
			refresh = httpTask.getRefreshTime();
		}

		Log.d("RequestQueue", "******Complete  " + httpTask.getUrl());
		if (refresh > 0) {
			// When the global refresh time changes, only this task's schedule is cancelled and
			// it is rescheduled at the new interval.
			if (!httpTask.isStopped() && (refresh != StockUtil.refreshInterval)) {
				httpTask.setRefreshTime(StockUtil.refreshInterval);
				refresh = httpTask.getRefreshTime();
				String str = "RequestQueue change refreshtime : " + refresh;

				// cancel(false) lets a run already in progress finish. For example, a task at 5 s
				// with StockUtil.refreshInterval at 10 is rescheduled to run every 10000 ms.
				ScheduledFuture old = (ScheduledFuture) schedules.remove(task);
				if (old != null) {
					old.cancel(false);
				}
				if (executor == null || executor.isShutdown()) {
					executor = Executors.newScheduledThreadPool(poolSize);
				}
				schedules.put(task, executor.scheduleAtFixedRate(new TaskRunner(this, (Runnable) httpTask,
						this), 100, refresh * 1000, TimeUnit.MILLISECONDS));
			}
		}
		else {
			// A one-shot task finishing leaves the pool running for the other tasks on it.
			if (executor != null) {
				String str = "pool shutdonwNow... "
						+ (httpTask == null ? "" : httpTask.toString());

			}
		}
		// After removing the finished task, dispatchNext starts the next pending task, if any.
		this.running.remove(task);
		Log.d("RequestQueue", "******Complete  " + httpTask.getUrl() + "   end");
		this.dispatchNext();
	}

}
