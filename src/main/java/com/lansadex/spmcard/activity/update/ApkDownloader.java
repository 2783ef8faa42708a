/*
 * Holds the state shared by one APK download: the progress dialog, the worker thread, the Handler
 * that receives progress messages and the cancelled flag. The cancel listener sets the flag and
 * interrupts the thread. The thread checks the flag between chunks, and the handler stops updating
 * the dialog once the flag is set.
 */
package com.lansadex.spmcard.activity.update;

import android.content.Context;
import android.os.Handler;

import com.lansadex.spmcard.dialog.DownloadProgressDialog;

/**
 * APK下载
 */
public class ApkDownloader {
    private Context context;// 当前activity
    boolean cancelled;// 是否取消下载任务
    DownloadProgressDialog progressDialog;// 自定义的下载对话框
    DownloadThread downloadThread;// 下载线程
    Handler handler;// 更新下载进度的句柄

    public ApkDownloader(Context context) {
        // A Handler created this way binds to the Looper of the constructing thread, so the
        // downloader has to be built on the UI thread for the dialog updates to run there.
        handler = new DownloadProgressHandler(this);
        this.context = context;
        cancelled = false;
        progressDialog = new DownloadProgressDialog(context, false);
        // 取消下载时的操作
        progressDialog.setOnCancelListener(new DownloadCancelListener(this));
    }

    /**
     * 开始下载
     */
    public void startDownload(String downloadAddr, String apkName, boolean isMainApk) {
        // Each call starts a new thread.
        downloadThread = new DownloadThread(this, downloadAddr, apkName, isMainApk);
        downloadThread.start();
    }
}
