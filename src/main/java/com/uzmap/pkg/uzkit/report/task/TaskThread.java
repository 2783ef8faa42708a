/*
 * Single background worker that starts on the first enqueue, then takes tasks from a priority
 * queue forever and runs each on this thread. A task that throws is logged and gets onFailure, and
 * the loop keeps going.
 */
package com.uzmap.pkg.uzkit.report.task;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

class TaskThread extends Thread {

	private volatile boolean interrupted = false;

	private boolean started = false;
	
	private final BlockingQueue<Task> taskQueue = new PriorityBlockingQueue<Task>();

	public TaskThread() {
		super();
	}

	public synchronized void start2() {
		// Thread.start may run only once, so this synchronized check guards against two first
		// enqueues arriving together.
		if (started) {
			return;
		}
		started = true;
		start();
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		setName("##Thread-" + Thread.currentThread().getId() + "####");
		for (;;) {
			Task task;
			try {
				task = taskQueue.take();
			} catch (InterruptedException e) {
				// An interrupt ends the loop only when the flag is set; otherwise the thread goes
				// back to waiting.
				if (interrupted) {
					break;
				}
				continue;
			}
			try {
				task.run();
			} catch (Exception e) {
				e.printStackTrace();
				task.onFailure();
			}
		}
	}

	public final void enqueue(Task task) {
		taskQueue.add(task);
		if (!started) {
			start2();
		}
	}
}
