/*
 * Abstract Runnable queued by TaskThread. compareTo casts its argument to Task and delegates to
 * comparePriority, which returns 0 unless overridden, so tasks rank equal.
 */
package com.uzmap.pkg.uzkit.report.task;

public abstract class Task implements Runnable,
		Comparable {

	protected Task() {
		super();
	}

	@Override
	public abstract void run();

	@Override
	public int compareTo(Object o) {
		Task other = (Task) o;
		return comparePriority(other);
	}

	protected void onFailure() {
	}
	
	public int comparePriority(Task other){
		return 0;
	}
	
}
