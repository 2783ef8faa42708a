/*
 * Turns progress messages from DownloadThread into a percentage on the progress dialog, showing
 * the dialog on the first message and dismissing it at 100%.
 */
package com.lansadex.spmcard.activity.update;

import android.os.Handler;
import android.os.Message;

import java.math.BigDecimal;

/**
 * APK下载--progressHandler
 * 
 */
class DownloadProgressHandler extends Handler {
    final ApkDownloader downloader;

    DownloadProgressHandler(ApkDownloader downloader) {
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // A what of 1 carries the total length as a Long in obj and the bytes written so far in
        // arg2.
        case 1:


            if (!downloader.cancelled) {

                long total = (Long) msg.obj;
                float percent = (float) msg.arg2 / (float) total;

                BigDecimal bigDecimal = new BigDecimal(percent);
                // Rounds to two decimals, half-up. Example: 9960 of 10000 gives 0.996, which
                // rounds to 1.00, so the text reads 100% and the dialog closes; 4096 of 10000
                // gives 0.41, shown as 41%.
                percent = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                // 显示进度对话框
                if (!downloader.progressDialog.isShowing()) {
                    downloader.progressDialog.show();
                }

                downloader.progressDialog.setMessage(((int) (percent * 100)) + "%");

                //更新完成后关闭progressDialog
                 if ( ((int) (percent * 100))==100) {
                    downloader.progressDialog.dismiss();
                }
            }
            break;
        }
    }
}
