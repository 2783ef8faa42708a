/*
 * Caches a row's subtitle, time, title, image and content views, plus the IntegralCenterAdapter
 * passed to its constructor.
 */
package com.lansadex.spmcard.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ListItemHolder {
	final IntegralCenterAdapter adapter;
	public TextView subtitleView;
	public TextView timeView;
	public TextView titleView;
	public ImageView imageView;
	public TextView contentView;

	ListItemHolder(IntegralCenterAdapter imagAdapter) {
		adapter = imagAdapter;
	}
}
