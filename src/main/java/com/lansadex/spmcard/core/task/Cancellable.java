package com.lansadex.spmcard.core.task;

/**
 * 
 * 可取消接口
 * 
 */
public interface Cancellable {
	/**
	 * 取消本次操作
	 * 
	 */
	void cancel();
}
