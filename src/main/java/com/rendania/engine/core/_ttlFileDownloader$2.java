/*
 * Listens for changes to the downloader's file records. Each of its three callbacks only writes a
 * debug line through the owning downloader; it ignores the file info and change type and sends
 * nothing to the game callback.
 */
package com.rendania.engine.core;

import com.rendania.engine.core.filedownloader.DownloadFileInfo;
import com.rendania.engine.core.filedownloader.listener.OnDownloadFileChangeListener;
import com.rendania.engine.core.filedownloader.listener.OnDownloadFileChangeListener$Type;

class _ttlFileDownloader$2 implements OnDownloadFileChangeListener {
	final _ttlFileDownloader downloader;

	_ttlFileDownloader$2(_ttlFileDownloader param1) {
		this.downloader = param1;
	}

	@Override
	public void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, OnDownloadFileChangeListener$Type type)
	{
		this.downloader._logD("[onDownloadFileUpdated]");
	}

	@Override
	public void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo) {
		this.downloader._logD("[onDownloadFileDeleted]");
	}

	@Override
	public void onDownloadFileCreated(DownloadFileInfo downloadFileInfo) {
		this.downloader._logD("[onDownloadFileCreated]");
	}
}
