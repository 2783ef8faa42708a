package com.lansadex.spmcard.core.task;

/**
 * 任务句柄
 */
public interface TaskHandle<T> {

	/**
	 * 取得结果
	 */
	T get();

	/**
	 * 取消任务
	 */
	void cancel();
}
