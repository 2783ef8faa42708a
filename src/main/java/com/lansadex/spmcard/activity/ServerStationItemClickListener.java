/*
 * Closes the server station image browser when any image is tapped; the clicked view and position
 * are ignored.
 */
package com.lansadex.spmcard.activity;

import android.view.View;

import com.lansadex.spmcard.adapter.scale_imageview.ItemClickListener;

class ServerStationItemClickListener implements ItemClickListener{

	final ServerStationImageBrowserActivity activity;
	ServerStationItemClickListener(ServerStationImageBrowserActivity activity) {
		this.activity =  activity;
	}

	@Override
	public void onItemClick(View view, int pos) {
		activity.finish();
	}

}
