package com.rendania.engine.core;

import com.rendania.engine.core.filedownloader.FileDownloader;
import com.rendania.engine.core.filedownloader.listener.OnDetectBigUrlFileListener;
import com.rendania.engine.core.filedownloader.listener.OnDetectBigUrlFileListener$DetectBigUrlFileFailReason;

/**
 * Detect result for start(). Restarts the URL if the downloader already knows it, else creates a
 * new task saved under the requested file name.
 */
class _ttlFileDownloader$3 implements OnDetectBigUrlFileListener {
	final _ttlFileDownloader downloader;

	_ttlFileDownloader$3(_ttlFileDownloader param1) {
		this.downloader = param1;
	}

	@Override
	public void onDetectUrlFileFailed(String url, OnDetectBigUrlFileListener$DetectBigUrlFileFailReason failReason) {
		this.downloader._logD("[onDetectUrlFileFailed] fail reason=" + failReason.toString());
	}

	@Override
	public void onDetectUrlFileExist(String url) {
		this.downloader._logD("[onDetectUrlFileExist]url=" + url);
		FileDownloader.start(url);
	}

	@Override
	public void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize) {
		this.downloader._logD("[OnDetectBigUrlFileListener]url=" + url);
		this.downloader._logD("[OnDetectBigUrlFileListener]file name=" + fileName);
		this.downloader._logD("[OnDetectBigUrlFileListener]save dir=" + saveDir);
		this.downloader._logD("[OnDetectBigUrlFileListener]file size=" + fileSize);
		// Saves under the name start was given, whatever name the server reports.
		FileDownloader.createAndStart(url, this.downloader.mStoragePath, this.downloader.mFileName);
	}
}
