/*
 * Handles the "升级" button of the forced update dialog: it dismisses the dialog and starts
 * downloading the APK from the URL captured when the dialog was built.
 */
package com.lansadex.spmcard.activity.update;

import android.content.DialogInterface;

/**
 * 点击强制升级后监听器
 *
 */
 class ForceUpgradeListener implements DialogInterface.OnClickListener {
	final UpdateChecker updater;
    private final String apkUrl;

    ForceUpgradeListener(UpdateChecker updater, String apkUrl) {
        this.updater = updater;
        this.apkUrl = apkUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        //下载新版本
        updater.downloadApk(apkUrl);
    }
}
