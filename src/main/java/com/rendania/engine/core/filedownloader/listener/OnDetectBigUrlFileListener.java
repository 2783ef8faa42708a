/*
 * detect triggers exactly one of these three methods per call, posted to the main thread.
 */
package com.rendania.engine.core.filedownloader.listener;

/**
 * 探测一个地址的结果，回调在主线程
 */
public interface OnDetectBigUrlFileListener {

	/** 新的下载文件：服务器给出的文件名、默认保存目录与大小(-1未知) */
	void onDetectNewDownloadFile(String url, String fileName, String saveDir, long fileSize);

	/** 该地址已有下载文件 */
	void onDetectUrlFileExist(String url);

	/**
	 * failReason wraps any exception from opening the connection or reading the name, including
	 * HTTP errors.
	 */
	void onDetectUrlFileFailed(String url, OnDetectBigUrlFileListener$DetectBigUrlFileFailReason failReason);
}
