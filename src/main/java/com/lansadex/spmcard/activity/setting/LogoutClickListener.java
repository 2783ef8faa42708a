/*
 * Handles the confirm button of SettingActivity's logout dialog. Without a network it only warns.
 * Otherwise it shows the activity's progress dialog and sends an AccountCheckRequest, kept in the
 * activity's logoutRequest field, and SettingActivity.response passes the reply to handleLogout.
 */
package com.lansadex.spmcard.activity.setting;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.request.AccountCheckRequest;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

class LogoutClickListener implements
DialogInterface.OnClickListener {
	final SettingActivity settingActivity;
	LogoutClickListener(SettingActivity activity){
		settingActivity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed first so it closes on either branch, including the offline one
		// where no request is sent.
		dialog.dismiss();
		if (!NetworkUtil.isNetworkAvailable(settingActivity)) {
			Toast.makeText(settingActivity, R.string.network_erro,
					Toast.LENGTH_LONG).show();
		} else {
			settingActivity.showProgressDialog();
			settingActivity.logoutRequest = new AccountCheckRequest(RequestInfo.Model.GET);
			SpmCardApplication app = SpmCardApplication.getInstance();
			// Code 2001 routes the reply to handleLogout. The account and token are read here
			// because handleLogout clears them later.
			settingActivity.logoutRequest.send(2001, 
					new Object[] { app.getAccount(),
					app.getToken()});
			MobclickAgent.onEvent(settingActivity, "cardsetting_3005");
		}
	}
}
