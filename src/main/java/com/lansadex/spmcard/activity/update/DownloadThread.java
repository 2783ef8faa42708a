/*
 * Downloads a file from a URL to the external storage root in 8 KiB chunks and then installs it.
 * After each chunk it sends a progress message to the downloader's handler. The shared cancelled
 * flag is read before every write and again before installation. Errors are printed, and both
 * streams are closed in finally.
 */
package com.lansadex.spmcard.activity.update;

import android.os.Environment;
import android.os.Message;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.http.HttpRequestSender;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * APK下载--下载线程
 * 
 */
class DownloadThread extends Thread {
    final ApkDownloader downloader;

    public DownloadThread(ApkDownloader apkDownloader, String downloadAddr,
            String apkName, boolean isMainApk) {
        downloader = apkDownloader;
        this.url = downloadAddr;
        this.fileName = apkName;
        this.force = isMainApk;
    }

    private String url;//文件所在url
    private String fileName;//文件名称
    private boolean force;

    @Override
    public void run() {
        InputStream is = null;
        long downloadSize = 0;//已下载的大小
        HttpRequestSender requestSender = new HttpRequestSender();
        RequestInfo requestInfo = new RequestInfo(RequestInfo.Model.GET);
        requestInfo.setUrl(url);
        FileOutputStream fos  = null;

        try {
            is = requestSender.fetchStream(requestInfo,null);//访问服务器
            // The file is named fileName and placed directly under the external storage root, so
            // opening the output stream overwrites an earlier download with the same name.
            File downloadFile = new File(Environment.getExternalStorageDirectory(), fileName);


            if (is != null) {
                fos = new FileOutputStream(downloadFile);
                byte[] b = new byte[8 * 1024];
                for (int len; (len = is.read(b)) != -1; ){
                    // Checked once per chunk, so cancellation stops writing within one 8 KiB read;
                    // bytes already written stay in the file.
                    if (downloader.cancelled) {
                        break;
                    }
                    fos.write(b, 0, len);
                    downloadSize += len;

                    // A new Message is built for each chunk: what is 1, obj is the response
                    // content length and arg2 is the running total, which is what
                    // DownloadProgressHandler reads.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = requestSender.getContentLength();
                    msg.arg2 = (int)downloadSize;
                    downloader.handler.sendMessage(msg);
                }
                fos.flush();
            }

            // Installation runs only when the loop ended without cancellation.
            if (!downloader.cancelled) {
                //通过SD卡安装APK
                CommonUtils.installApk(SpmCardApplication.getInstance().getApplicationContext(), downloadFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally{
            // Both streams are closed here whether the copy succeeded, failed or was cancelled.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
