/*
 * Receives home screen broadcasts for MainActivity and routes them by action string. A head
 * portrait update reloads the avatar only while logged in. A new message calls
 * refreshMessageCount(1). A start app request stores the AppInfo in the application before asking
 * for a fresh app list.
 */
package com.lansadex.spmcard.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.AppInfo;

/**
 * 首页广播：头像更新、收到新消息、启动应用（TTQ_Plugin.startTTQApp 发出，带 key_app_info）。
 */
class HomeReceiver extends BroadcastReceiver {
	final MainActivity activity;

	HomeReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.lansadex.UPDATE_HEAD_PORTRAIT_ACTION".equals(action)) {
			// When logged out there is no avatar to fetch, so the broadcast is ignored.
			if (SpmCardApplication.getInstance().isLoggedIn()) {
				activity.loadHeadPortrait();
			}
		} else if ("com.lansadex.RECEIVED_MESSAGE_ACTION".equals(action)) {
			activity.refreshMessageCount(1);
		} else if ("com.lansadex.START_APP_ACTION".equals(action)) {
			// 应用列表加载后由 onAppListLoaded 启动它
			SpmCardApplication.getInstance().setAppInfo((AppInfo) intent.getSerializableExtra("key_app_info"));
			activity.requestAppList();
		}
	}
}
