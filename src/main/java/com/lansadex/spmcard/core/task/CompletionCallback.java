/*
 * Called by PoolWorker on the pool thread after the task's result is stored.
 */
package com.lansadex.spmcard.core.task;

/**
 * 任务回调
 */
public interface CompletionCallback<T> {

	void onComplete(TaskHandle<T> handle);
}
