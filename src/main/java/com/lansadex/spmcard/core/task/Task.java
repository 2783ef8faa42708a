package com.lansadex.spmcard.core.task;

/**
 * 任务接口
 */
public interface Task<T> {

	/**
	 * 执行任务，并且返回数据
	 */
	T run(TaskContext pt);
}
