/*
 * Creates PriorityThreads named with a prefix and a running count, such as
 * "priority-thread-pool-0" and then "priority-thread-pool-1" for the default executor.
 */
package com.lansadex.spmcard.core.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程工厂
 * 
 */
final class PriorityThreadFactory implements ThreadFactory {

	private final AtomicInteger counter = new AtomicInteger();

	private final String namePrefix;

	/**
	 * Each thread reads this when it starts, so a change affects only threads started afterwards.
	 */
	int threadPriority;

	public PriorityThreadFactory(String namePrefix, int threadPriority) {
		this.namePrefix = namePrefix;
		this.threadPriority = threadPriority;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new PriorityThread(this, r, namePrefix + '-'
				+ counter.getAndIncrement());
		return thread;
	}
}
