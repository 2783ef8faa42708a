/*
 * Pairs a rank, where higher values run first, with whether tasks of equal rank run oldest first
 * (fifo) or newest first; HIGH runs newest first.
 */
package com.lansadex.spmcard.core.task;

/**
 * 任务优先级
 */
public class Priority {
	public final int value;
	public final boolean fifo;

	public Priority(int value, boolean fifo) {
		this.value = value;
		this.fifo = fifo;
	}

	/**
	 * 低级别任务
	 */
	public static final Priority LOW = new Priority(-1, true);

	/**
	 * 普通级别
	 */
	public static final Priority NORMAL = new Priority(0, true);

	/**
	 * 高级别
	 */
	public static final Priority HIGH = new Priority(1, false);
}
