/*
 * Wraps a Task both as the Runnable a ThreadPoolBase queues and as the TaskHandle returned to the
 * caller. Before running, a worker takes a permit from the pool's normal-queue lock, which caps
 * how many tasks run at once. Cancelling while it waits skips the task. The result and done flag
 * are set under the worker's monitor, which wakes get(), and then the callback runs.
 */
package com.lansadex.spmcard.core.task;

import android.util.Log;

class PoolWorker<T> implements TaskHandle<T>, TaskContext, Comparable<PoolWorker<T>>, Runnable {

	private T result;

	private boolean done;

	private volatile boolean cancelled;

	final ThreadPoolBase pool;

	private final Task<T> task;

	private final CompletionCallback<T> callback;

	private ThreadLock heldLock;

	private Cancellable lockHeld;

	/**
	 * 0 means no lock held, 1 the normal-queue lock and 2 the high-queue lock, as lockFor maps
	 * them.
	 */
	private int lockType;

	@Override
	public int compareTo(PoolWorker<T> another) {
		return compareWorker(another);
	}

	public PoolWorker(ThreadPoolBase pool, Task<T> task,
			CompletionCallback<T> callback) {
		this.pool = pool;
		this.task = task;
		this.callback = callback;
	}

	public void run() {
		T result = null;
		// A worker cancelled before it gets a permit never runs its task and reports a null
		// result; once the task has started, cancel only sets the flag.
		if (acquire(1)) {
			result = task.run(this);
		}
		synchronized (this) {
			acquire(0);
			this.result = result;
			done = true;
			notifyAll();
		}
		if (callback != null) {
			callback.onComplete(this);
		}
	}

	@Override
	public synchronized void cancel() {
		if (!cancelled) {
			cancelled = true;
			// Waking the lock this worker waits on lets acquireLock see the flag and give up.
			if (heldLock != null) {
				synchronized (heldLock) {
					heldLock.notifyAll();
				}
			}
			if (lockHeld != null) {
				lockHeld.cancel();
			}
		}
	}

	@Override
	public synchronized T get() {
		while (!done) {
			try {
				wait();
			} catch (Exception e) {
				Log.w("Worker", "ignore exception", e);
			}
		}
		return result;
	}

	public boolean acquire(int type) {
		ThreadLock currentLock = lockFor(lockType);
		if (currentLock != null) {
			release(currentLock);
		}
		lockType = 0;
		ThreadLock newLock = lockFor(type);
		if (newLock != null) {
			if (acquireLock(newLock)) {
				lockType = type;
			} else {
				return false;
			}
		}
		return true;
	}

	private ThreadLock lockFor(int type) {
		return type == 1 ? pool.normalQueueLock : type == 2 ? pool.highQueueLock
				: null;
	}

	private boolean acquireLock(ThreadLock threadLock) {
		while (true) {
			synchronized (this) {
				if (cancelled) {
					heldLock = null;
					return false;
				}
				heldLock = threadLock;
			}
			synchronized (threadLock) {
				if (threadLock.count > 0) {
					--threadLock.count;
				} else {
					try {
						threadLock.wait();
					} catch (InterruptedException e) {
					}
					continue;
				}
			}
			synchronized (this) {
				heldLock = null;
			}
			return true;
		}
	}

	private void release(ThreadLock threadLock) {
		synchronized (threadLock) {
			++threadLock.count;
			threadLock.notifyAll();
		}
	}

	public int compareWorker(PoolWorker<T> another) {
		Task<T> oldTask = task;
		// Ordering comes from the wrapped task, which must be Comparable, as PriorityTask is.
		return ((Comparable<Task<T>>) oldTask).compareTo(another.task);
	}

}
