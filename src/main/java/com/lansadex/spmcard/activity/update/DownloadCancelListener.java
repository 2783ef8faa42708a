/*
 * Runs when the download progress dialog is cancelled. It dismisses the dialog, interrupts a
 * download thread that is still alive and sets the shared cancelled flag.
 */
package com.lansadex.spmcard.activity.update;

import android.content.DialogInterface;

/**
 *  APK下载--点击“取消”按钮的操作
 *
 */
 class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final ApkDownloader downloader;
    DownloadCancelListener(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 取消下载
        dialog.dismiss();
        if (downloader.downloadThread != null && downloader.downloadThread.isAlive()) {
            try {
                downloader.downloadThread.interrupt();
            } catch (Exception e) {
            }
        }
        // This flag stops the copy loop, which checks it before each chunk, and the thread then
        // skips installation.
        downloader.cancelled = true;
    }
}
