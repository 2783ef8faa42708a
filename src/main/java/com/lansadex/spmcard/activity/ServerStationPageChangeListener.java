/*
 * Keeps the browser's indicator in step with paging: each newly selected page index goes to
 * selectIndicator and is then logged at debug level.
 */
package com.lansadex.spmcard.activity;

import android.util.Log;

import com.lansadex.spmcard.adapter.scale_imageview.PageChangeListener;

class ServerStationPageChangeListener implements PageChangeListener{
	
	final ServerStationImageBrowserActivity activity;
	
	ServerStationPageChangeListener(ServerStationImageBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectIndicator(position);
		Log.d("Alex", "Current item is "+position);
	}

}
