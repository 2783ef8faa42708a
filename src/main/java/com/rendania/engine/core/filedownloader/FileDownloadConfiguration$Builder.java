/*
 * Collects download settings with defaults and builds an immutable FileDownloadConfiguration from
 * them. The configuration copies the fields once in its constructor, so later builder calls do not
 * affect an already built configuration. The defaults are the app's private files directory, two
 * parallel tasks, no retries, no debug logging and a 15-second connect timeout.
 */
package com.rendania.engine.core.filedownloader;

import android.content.Context;

/**
 * FileDownloadConfiguration的构建器。A top-level class under this name, because the callers import
 * it as FileDownloadConfiguration$Builder.
 */
public class FileDownloadConfiguration$Builder {

	final Context context;
	String fileDownloadDir;
	int downloadTaskSize = 2;
	int retryDownloadTimes = 0;
	boolean debugMode = false;
	int connectTimeout = 15000;

	public FileDownloadConfiguration$Builder(Context context) {
		// Keeps the application context, which lives as long as the process, rather than the
		// context that was passed in.
		this.context = context.getApplicationContext();
		fileDownloadDir = this.context.getFilesDir().getAbsolutePath();
	}

	/** 默认的下载文件保存目录 */
	public FileDownloadConfiguration$Builder configFileDownloadDir(String dir) {
		fileDownloadDir = dir;
		return this;
	}

	/** 同时下载的最大任务数 */
	public FileDownloadConfiguration$Builder configDownloadTaskSize(int size) {
		// Clamped to at least 1, so 0 becomes 1, because a fixed thread pool needs at least one
		// thread.
		downloadTaskSize = Math.max(1, size);
		return this;
	}

	/** 失败后重试的次数 */
	public FileDownloadConfiguration$Builder configRetryDownloadTimes(int times) {
		// Negative counts become 0.
		retryDownloadTimes = Math.max(0, times);
		return this;
	}

	public FileDownloadConfiguration$Builder configDebugMode(boolean debug) {
		debugMode = debug;
		return this;
	}

	/** 连接超时，单位毫秒 */
	public FileDownloadConfiguration$Builder configConnectTimeout(int timeoutMillis) {
		connectTimeout = timeoutMillis;
		return this;
	}

	public FileDownloadConfiguration build() {
		return new FileDownloadConfiguration(this);
	}
}
