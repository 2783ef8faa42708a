/*
 * Click handler for one advertisement position; on click it forwards that fixed position to the
 * adapter's listener, and does nothing when no listener is set.
 */
package com.lansadex.spmcard.adapter;

import android.view.View;

class AdvertisementClickListener implements android.view.View.OnClickListener {
	final SplashAdvertisementAdapter adapter;

	@Override
	public void onClick(View view) {
		if (adapter.listener != null) {
			adapter.listener.onAdvertisementItemClickListener(position);
		}
	}

	private final int position;

	AdvertisementClickListener(SplashAdvertisementAdapter adapter,
			int position0) {
		this.adapter = adapter;
		position = position0;
	}
}
