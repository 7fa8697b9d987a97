/*
 * Pool job that runs one task and then reports it to the owning queue, which removes it from
 * running and starts the next pending task; if run throws, the report is skipped.
 */
package cn.galvizo.network.request;

final class TaskRunner implements Runnable {
	final RequestQueue queue;
	private Runnable task;
	private RequestQueue owner;

	public TaskRunner(RequestQueue queue,
			Runnable task,RequestQueue owner) {
		this.queue = queue;
		this.task = task;
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.task.run();
		this.owner.onTaskFinished(this.task);
	}
}
