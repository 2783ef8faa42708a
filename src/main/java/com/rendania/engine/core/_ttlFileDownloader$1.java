/*
 * Receives download status events for the owning downloader, logs each stage, and passes progress,
 * success and failure on to the downloader's game callback when one is set. It reads the
 * downloader's callback, storage path and file name at the moment each event arrives, so it always
 * sees the values from the latest start call. Completion is confirmed by checking the file on disk
 * rather than by trusting the event.
 */
package com.rendania.engine.core;

import com.rendania.engine.core.filedownloader.DownloadFileInfo;
import com.rendania.engine.core.filedownloader.listener.OnFileDownloadStatusListener$FileDownloadStatusFailReason;
import com.rendania.engine.core.filedownloader.listener.simple.OnSimpleFileDownloadStatusListener;

import java.io.File;

/**
 * Keeps a reference to the downloader that registered it in init, and reads its package-private
 * fields directly.
 */
class _ttlFileDownloader$1 extends OnSimpleFileDownloadStatusListener {
	final _ttlFileDownloader downloader;

	_ttlFileDownloader$1(_ttlFileDownloader param1) {
		this.downloader = param1;
	}

	@Override
	public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryTimes) {
		this.downloader._logD("[FileDownloader]正在重试下载,重试次数:" + retryTimes);
	}

	@Override
	public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
		this.downloader._logD("[FileDownloader]等待下载");
	}

	@Override
	public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
		this.downloader._logD("[FileDownloader]准备中");
	}

	@Override
	public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
		this.downloader._logD("[FileDownloader]已准备好");
	}

	@Override
	public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed,
			long remainingTime) {
		// The log shows the speed with two decimals. The callback receives the raw speed and
		// remaining time unchanged.
		this.downloader
				._logD(String.format("[FileDownloader]正在下载: %.02f %ds", new Object[] { Float.valueOf(downloadSpeed),
						Long.valueOf(remainingTime) }));

		// When start was never given a callback, progress is only logged.
		if (this.downloader.mTtlFileDownloaderCallback != null) {
			this.downloader.mTtlFileDownloaderCallback.onDownloading(downloadSpeed, remainingTime);
		}
	}

	@Override
	public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
		this.downloader._logD("[FileDownloader]下载已被暂停");
	}

	@Override
	public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
		this.downloader._logD("[FileDownloader]下载完成");

		// Success is decided by the file at storagePath/fileName existing.
		String fullFileName = downloader.mStoragePath + "/" + downloader.mFileName;

		File f = new File(fullFileName);
		// The path is built from the downloader's current fields, not from downloadFileInfo. If a
		// later start changed mFileName, this check looks for the new name.
		if (f.exists()) {
			this.downloader._logD("fullFileName=" + fullFileName + " is exists.");
			if (this.downloader.mTtlFileDownloaderCallback != null) {
				this.downloader.mTtlFileDownloaderCallback.onDownloadSuccess(fullFileName);
			}
		} else {
			this.downloader._logD("fullFileName=" + fullFileName + " is NOT exists.");
			if (this.downloader.mTtlFileDownloaderCallback != null) {
				this.downloader.mTtlFileDownloaderCallback.onDownloadFail("download fail for file is NOT exists.");
			}
		}
	}

	@Override
	public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo,
			OnFileDownloadStatusListener$FileDownloadStatusFailReason failReason) {
		String type = failReason.getType();
		String failUrl = failReason.getUrl();

		// Four known failure types each get their own warning, and any other type gets a generic
		// one; all of them are silent unless debug is enabled.
		if (OnFileDownloadStatusListener$FileDownloadStatusFailReason.TYPE_URL_ILLEGAL.equals(type))
			this.downloader._logW("[FileDownloader]url错误, url=" + failUrl);
		else if (OnFileDownloadStatusListener$FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL.equals(type))
			this.downloader._logW("[FileDownloader]本地存储空间不足");
		else if (OnFileDownloadStatusListener$FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(type))
			this.downloader._logW("[FileDownloader]无法访问网络");
		else if (OnFileDownloadStatusListener$FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(type))
			this.downloader._logW("[FileDownloader]连接超时");
		else {
			this.downloader._logW("[FileDownloader]更多错误....");
		}

		// getCause may be null, so its message is only read when a cause is present.
		Throwable failCause = failReason.getCause();
		String failMsg = failReason.getMessage();
		this.downloader._logW("[FileDownloader]failCause=" + (failCause != null ? failCause.getMessage() : null));
		this.downloader._logW("[FileDownloader]failMsg=" + failMsg);
		// The callback gets the reason's own message, not the message of its cause.
		if (this.downloader.mTtlFileDownloaderCallback != null)
			this.downloader.mTtlFileDownloaderCallback.onDownloadFail(failMsg);
	}
}
