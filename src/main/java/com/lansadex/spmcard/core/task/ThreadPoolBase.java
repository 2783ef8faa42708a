/*
 * Runs Tasks as PoolWorkers on a ThreadPoolExecutor whose threads come from a
 * PriorityThreadFactory. All of its workers share the two ThreadLocks it owns, which cap how many
 * tasks run at once.
 */
package com.lansadex.spmcard.core.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolBase {

	public static final TaskContext DEFAULT_CONTEXT = new DefaultContext();

	private final ThreadPoolExecutor executor;

	private final PriorityThreadFactory threadFactory;

	/**
	 * Two permits mean at most two workers of this pool run their task at the same time, while the
	 * other pool threads wait for a permit.
	 */
	ThreadLock normalQueueLock = new ThreadLock(2);

	ThreadLock highQueueLock = new ThreadLock(2);

	public ThreadPoolBase(String name, int corePoolSize, int maxPoolSize,
			long keepAliveTime, TimeUnit timeUnit,
			BlockingQueue<Runnable> workQueue) {
		if (corePoolSize <= 0) {
			corePoolSize = 1;
		}
		if (maxPoolSize <= corePoolSize) {
			maxPoolSize = corePoolSize;
		}
		threadFactory = new PriorityThreadFactory(name, 10);
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
				keepAliveTime, timeUnit, workQueue, threadFactory);
	}

	public ThreadPoolBase(String name, int corePoolSize, int maxPoolSize,
			BlockingQueue<Runnable> workQueue) {
		// Idle threads above the core size are kept alive for ten seconds by default.
		this(name, corePoolSize, maxPoolSize, 10, TimeUnit.SECONDS, workQueue);
	}

	public <T> TaskHandle<T> submit(Task<T> task, CompletionCallback<T> callback) {
		PoolWorker<T> worker = new PoolWorker<T>(this, task, callback);
		executor.execute(worker);
		return worker;
	}
}
