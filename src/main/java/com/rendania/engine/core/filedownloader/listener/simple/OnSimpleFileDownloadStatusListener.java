/*
 * All eight callbacks are empty, so a subclass overrides only the ones it needs; because the class
 * is abstract, it cannot be registered as it is.
 */
package com.rendania.engine.core.filedownloader.listener.simple;

import com.rendania.engine.core.filedownloader.DownloadFileInfo;
import com.rendania.engine.core.filedownloader.listener.OnFileDownloadStatusListener;
import com.rendania.engine.core.filedownloader.listener.OnFileDownloadStatusListener$FileDownloadStatusFailReason;

/**
 * 下载状态监听的空实现，只覆盖需要的回调
 */
public abstract class OnSimpleFileDownloadStatusListener implements OnFileDownloadStatusListener {

	@Override
	public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
	}

	@Override
	public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
	}

	@Override
	public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
	}

	@Override
	public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
	}

	@Override
	public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed,
			long remainingTime) {
	}

	@Override
	public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
	}

	@Override
	public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
	}

	/**
	 * Failures pass unnoticed unless this is overridden.
	 */
	@Override
	public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
			OnFileDownloadStatusListener$FileDownloadStatusFailReason failReason) {
	}
}
