/*
 * Holds the one shared TaskExecutor, created when this class first loads.
 */
package com.lansadex.spmcard.core.task;

/**
 * 单态的默认线程池
 * 
 */
class DefaultPoolHolder {

	public static final TaskExecutor DEFAULT_POOL = new TaskExecutor();
}
