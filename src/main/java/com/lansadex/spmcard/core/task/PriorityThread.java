/*
 * Pool thread that applies its factory's threadPriority to itself through
 * Process.setThreadPriority, which affects the calling thread, before running its runnable.
 */
package com.lansadex.spmcard.core.task;

class PriorityThread extends Thread {
	final PriorityThreadFactory factory;

	PriorityThread(PriorityThreadFactory factory, Runnable runnable,
			String name) {
		super(runnable, name);
		this.factory = factory;
	}

	/**
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		android.os.Process.setThreadPriority(factory.threadPriority);
		super.run();
	}

}
