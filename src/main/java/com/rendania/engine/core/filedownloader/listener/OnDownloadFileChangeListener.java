/*
 * FileDownloader calls created from createAndStart and updated after each status notification.
 */
package com.rendania.engine.core.filedownloader.listener;

import com.rendania.engine.core.filedownloader.DownloadFileInfo;

/**
 * 下载文件的创建与变化，回调在主线程
 */
public interface OnDownloadFileChangeListener {

	void onDownloadFileCreated(DownloadFileInfo downloadFileInfo);

	void onDownloadFileUpdated(DownloadFileInfo downloadFileInfo, OnDownloadFileChangeListener$Type type);

	void onDownloadFileDeleted(DownloadFileInfo downloadFileInfo);
}
