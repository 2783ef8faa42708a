/*
 * Per attempt, the callbacks come as Waiting, Preparing, Prepared, then Downloading repeatedly,
 * and finally Completed, Paused or Failed. Waiting comes once per submit, and Retrying falls
 * between attempts, before the next Preparing.
 */
package com.rendania.engine.core.filedownloader.listener;

import com.rendania.engine.core.filedownloader.DownloadFileInfo;

/**
 * 下载状态监听，回调在主线程
 */
public interface OnFileDownloadStatusListener {

	/**
	 * retryTimes counts from 1.
	 */
	void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes);

	void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo);

	void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo);

	void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo);

	/** downloadSpeed in KB/s, remainingTime in seconds (-1 while the size is unknown) */
	void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime);

	void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo);

	void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo);

	/**
	 * url equals downloadFileInfo.url.
	 */
	void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
			OnFileDownloadStatusListener$FileDownloadStatusFailReason failReason);
}
