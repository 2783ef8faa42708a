/*
 * Decides from a VersionInfo response whether to offer an update and, if so, shows a dialog whose
 * buttons lead either to an APK download or to an exit. Automatic checks stay silent unless an
 * update applies, while manual checks toast every outcome. Both compare the integer version codes
 * and pass metainfo as the APK URL and necessary as the force flag to showUpdateDialog. The
 * dialog's button listeners call back into downloadApk.
 */
package com.lansadex.spmcard.activity.update;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.VersionInfo;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.ToastUtils;

/**
 * 版本更新检测类
 * 
 *
 */
public class UpdateChecker {
    private Context context;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    /**
     * 处理自动检测更新返回的数据,有新版本时提示更新
     * 
     * @param versionInfo
     * @param type
     */
    public void handleVersionCheck(VersionInfo versionInfo, int type) {
        // A type other than 1001 or a null result ends the automatic check silently.
        if (type != 1001 || versionInfo == null) {
            return;
        }

        // Example: a local version code "12" and a server version "13", with code "0000" and a
        // non-empty metainfo, show the dialog; equal codes show nothing.
        if ("0000".equals(versionInfo.getCode()) && !TextUtils.isEmpty(versionInfo.getMetainfo())
                && CommonUtils.parseInt(SpmCardApplication.getVersionCode()) < CommonUtils.parseInt(versionInfo
                .getVersion())) {
            showUpdateDialog(versionInfo.getMetainfo(), versionInfo.getNecessary());
        }
    }

    /**
     * 手动检测更新时显示
     * 
     * @param versionInfo
     */
    public void handleManualVersionCheck(VersionInfo versionInfo, int type) {

        // Each branch ends in a toast except a newer version: the server's msg, a missing download
        // URL, or the already-latest notice.
        if (!"0000".equals(versionInfo.getCode())) {
            ToastUtils.showToast(context, versionInfo.getMsg());
        } else if (TextUtils.isEmpty(versionInfo.getMetainfo())) {
            ToastUtils.showToast(context, "APK下载地址异常，请联系客服");
            Log.i("checkedVersion", "versionInfo.getMetainfo()为空");
        } else if (CommonUtils.parseInt(SpmCardApplication.getVersionCode()) < CommonUtils.parseInt(versionInfo
                .getVersion())) {
            showUpdateDialog(versionInfo.getMetainfo(), versionInfo.getNecessary());
        } else {
            //已经是最新版
            ToastUtils.showToast(context, "已是最新版");
        }
    }

    /**
     * 显示更新提示的方法
     * 
     * @param apkUrl apk下载地址
     * @param force 是否强制更新 1:是,非1:否
     */
    private void showUpdateDialog(final String apkUrl, final String force) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.spmcard_isupdate_app);

        builder.setMessage(R.string.spmcard_check_new_version);

        // Only the exact string "1" forces the update; null, "0" or any other value gives a
        // dismissible dialog.
        if ("1".equals(force)) { //强制更新
            // Because it cannot be cancelled, the back button cannot close it, and the user must
            // choose between upgrading and exiting.
            builder.setCancelable(false);//设置为不可取消
            //点击强制升级 下载
            builder.setNegativeButton("升级", new ForceUpgradeListener(this,apkUrl));
            //点击退出 退出应用
            builder.setPositiveButton("退出", new ExitAppListener(this));

        } else {//不强制更新

            //取消
            builder.setPositiveButton("取消", new CancelUpdateListener(this));

            //点击 更新，下载
            builder.setNegativeButton("更新", new UpgradeListener(this,apkUrl));
        }
        builder.create().show();

    }

    /**
     * 开始下载APK
     * 
     * @param apkUrl apk下载地址
     */
    final void downloadApk(String apkUrl) {
        // 弹出下载对话框,并将apk下载到sd卡
        String apkName = context.getString(R.string.app_name) + ".apk";
        // apkUrl is passed through toApiUrl before downloading, and the file is saved as the app
        // name followed by ".apk".
        String downloadAddr = CommonUtils.toApiUrl(apkUrl);

        // Each call creates a new downloader with its own dialog and cancelled flag.
        ApkDownloader downloader = new ApkDownloader(context);
        downloader.startDownload(downloadAddr, apkName, true);
    }
}
