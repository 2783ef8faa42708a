/*
 * Wraps a Task with a rank and a creation sequence so a priority queue can order it: higher rank
 * first, then by sequence.
 */
package com.lansadex.spmcard.core.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 优先级队列中的任务
 */
class PriorityTask<T> implements Task<T>, Comparable<PriorityTask<T>> {

	private final Task<T> task;

	private final int priority;

	private final boolean fifo;

	private final long sequence;

	private static final AtomicLong sequenceCounter = new AtomicLong(0);

	public PriorityTask(Task<T> task, int priority, boolean fifo) {
		this.task = task;
		this.priority = priority;
		this.fifo = fifo;
		this.sequence = sequenceCounter.getAndIncrement();
	}

	@Override
	public T run(TaskContext context) {
		return task.run(context);
	}

	@Override
	public int compareTo(PriorityTask<T> another) {
		return comparePriority(another);
	}

	public int comparePriority(PriorityTask<T> another) {
		// A negative result sorts this task first, so HIGH (1) against NORMAL (0) gives -1.
		return this.priority > another.priority ? -1 : (this.priority < another.priority ? 1
				: compareSequence(another));
	}

	private int compareSequence(PriorityTask<T> another) {
		int result = this.sequence < another.sequence ? -1 : this.sequence > another.sequence ? 1 : 0;
		// The fifo flag of this task decides ties. With HIGH's false, sequences 5 and 7 compare as
		// 1, so 7 runs first.
		return fifo ? result : -result;
	}

}
