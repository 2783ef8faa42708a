/*
 * Background thread that reads the app list cached by AppListRequest, then on the UI thread shows
 * it and requests a fresh list.
 */
package com.lansadex.spmcard.activity;

import com.lansadex.spmcard.core.model.AppInfo;
import com.lansadex.spmcard.core.request.AppListRequest;

import java.util.List;

/**
 * 首页异步刷新：在后台读出上次保存的应用列表，回到界面线程先显示它，再向服务器请求新列表。
 */
class RefreshThread extends Thread {
	final MainActivity activity;

	RefreshThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The cached list is read off the main thread; the result may be null or empty when
		// nothing was cached.
		final List<AppInfo> apps = AppListRequest.getCachedApps(activity);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The cached list is shown first, flagged false as not fresh from the server, so
				// the grid is filled while the network request is still running.
				activity.onAppListLoaded(apps, false);
				activity.requestAppList();
			}
		});
	}
}
