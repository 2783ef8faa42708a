/*
 * FileDownloader._notify passes this only value with every status change.
 */
package com.rendania.engine.core.filedownloader.listener;

/**
 * 文件的哪一项变了。A top-level enum under this name, because the callers import it as
 * OnDownloadFileChangeListener$Type.
 */
public enum OnDownloadFileChangeListener$Type {
	DOWNLOAD_STATUS
}
