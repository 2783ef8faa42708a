/*
 * Reports to the game either download progress, the saved file's full path on success, or a
 * failure message.
 */
package com.rendania.engine.core;

public interface _ttlFileDownloaderCallback {
	public void onDownloading(float downloadSpeed, long remainingSec);
	public void onDownloadSuccess(String fullFileName);
	public void onDownloadFail(String failMessage);
}
