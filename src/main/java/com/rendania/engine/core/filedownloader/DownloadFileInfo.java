/*
 * Per-address download state that is written and read across caller, worker and main threads,
 * which is why the mutable fields are volatile. fileSize stays -1 until a response reports a
 * length.
 */
package com.rendania.engine.core.filedownloader;

import java.io.File;

/**
 * 一个下载文件：地址、保存位置、大小与状态
 */
public class DownloadFileInfo {

	final String url;
	final String saveDir;
	final String fileName;
	volatile long fileSize = -1;
	volatile long downloadedSize;
	volatile boolean running;
	volatile boolean paused;

	DownloadFileInfo(String url, String saveDir, String fileName) {
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
	}

	File getFile() {
		return new File(saveDir, fileName);
	}
}
