/*
 * Gives callers the shared four-thread TaskExecutor held by DefaultPoolHolder.
 */
package com.lansadex.spmcard.core.task;

/**
 * 任务线程池提供者
 * 
 */
public final class ExecutorProvider {

	public static TaskExecutor defaultPool() {
		return DefaultPoolHolder.DEFAULT_POOL;
	}

}
