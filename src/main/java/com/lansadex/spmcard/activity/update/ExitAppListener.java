/*
 * Handles the "退出" button of the forced update dialog: it dismisses the dialog and calls the
 * application's exit with false, so turning down a required update ends the app.
 */
package com.lansadex.spmcard.activity.update;

import android.content.DialogInterface;

import com.lansadex.spmcard.application.SpmCardApplication;

/**
 * 退出应用程序监听器
 *
 */
public class ExitAppListener implements DialogInterface.OnClickListener {
	final UpdateChecker updater;
    public ExitAppListener(UpdateChecker updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        SpmCardApplication.getInstance().exit(false);
    }
}
