/*
 * Helpers for AsyncTask: one tests whether a task is still pending or running, the other starts a
 * task on API 11 and later on the shared thread pool, running in parallel rather than queued
 * serially.
 */
package com.lansadex.spmcard.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class TaskUtils {

	private static Thread mainThread;
	private static Handler mainHandler;

	static {
		mainThread = Looper.getMainLooper().getThread();
		mainHandler = new Handler(Looper.getMainLooper());

	}

	public static final boolean isPreHoneycomb = Build.VERSION.SDK_INT < 11;

	public static boolean isTaskRunning(AsyncTask<?, ?, ?> task) {
		// A null task counts as not running; PENDING and RUNNING both return true.
		return (task != null && task.getStatus() != AsyncTask.Status.FINISHED);
	}

	@SuppressLint("NewApi")
	public static void executeTask(AsyncTask<Void, ?, ?> task) {
		if (TaskUtils.isPreHoneycomb) {
			task.execute();
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

}
