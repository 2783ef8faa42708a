/*
 * Counting permit store; PoolWorker changes count only while holding this object's monitor.
 */
package com.lansadex.spmcard.core.task;

/**
 * 线程锁
 * 
 * 
 */
class ThreadLock {

	public int count;

	public ThreadLock(int count) {
		this.count = count;
	}

}
