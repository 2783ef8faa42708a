/*
 * Handles the "更新" button of the optional update dialog: it dismisses the dialog and starts the
 * same APK download as the forced path, using the URL captured when the dialog was built.
 */
package com.lansadex.spmcard.activity.update;

import android.content.DialogInterface;

/**
 * 点击更新按钮监听器
 * 
 *
 */
class UpgradeListener implements DialogInterface.OnClickListener {
    final UpdateChecker updater;
    private final String apkUrl;

    UpgradeListener(UpdateChecker updater, String apkUrl) {
        this.updater = updater;
        this.apkUrl = apkUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // APK下载地址
        updater.downloadApk(apkUrl);
    }
}
