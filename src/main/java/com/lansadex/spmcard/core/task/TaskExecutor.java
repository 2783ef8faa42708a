/*
 * Thread pool whose queue orders waiting workers by task priority; every task is wrapped in a
 * PriorityTask, with NORMAL as the default.
 */
package com.lansadex.spmcard.core.task;

import java.util.concurrent.PriorityBlockingQueue;

public class TaskExecutor extends ThreadPoolBase {

	public TaskExecutor() {
		this("priority-thread-pool", 4);
	}

	public TaskExecutor(String name, int threads) {
		super(name, threads, threads, new PriorityBlockingQueue<Runnable>());
	}

	public <T> TaskHandle<T> submit(Task<T> task,
			CompletionCallback<T> callback, Priority priority) {
		if (priority == null) {
			priority = Priority.NORMAL;
		}
		return super.submit(new PriorityTask<T>(task, priority.value, priority.fifo),
				callback);
	}

	/**
	 * Sending the inherited two-argument submit through here keeps every queued task Comparable,
	 * which PoolWorker's ordering needs.
	 */
	@Override
	public <T> TaskHandle<T> submit(Task<T> task, CompletionCallback<T> callback) {
		return submit(task, callback, null);
	}

}
