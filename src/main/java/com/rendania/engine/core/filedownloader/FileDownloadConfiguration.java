/*
 * Immutable download settings read by FileDownloader. The package-private constructor copies each
 * builder field once, so instances come only from FileDownloadConfiguration$Builder.build.
 */
package com.rendania.engine.core.filedownloader;

import android.content.Context;

/**
 * FileDownloader的配置，由FileDownloadConfiguration$Builder创建
 */
public class FileDownloadConfiguration {

	final Context context;
	final String fileDownloadDir;
	final int downloadTaskSize;
	/**
	 * Extra attempts after the first; they apply only to network-denied and network-timeout
	 * failures.
	 */
	final int retryDownloadTimes;
	final boolean debugMode;
	/** 连接超时，单位毫秒 */
	final int connectTimeout;

	FileDownloadConfiguration(FileDownloadConfiguration$Builder builder) {
		context = builder.context;
		fileDownloadDir = builder.fileDownloadDir;
		downloadTaskSize = builder.downloadTaskSize;
		retryDownloadTimes = builder.retryDownloadTimes;
		debugMode = builder.debugMode;
		connectTimeout = builder.connectTimeout;
	}
}
