/*
 * Holds a city row's name and store-count views, cached in the row's tag.
 */
package com.lansadex.spmcard.adapter;

import android.widget.TextView;

class CityViewHolder {
	final CityListAdapter owner;
	public TextView nameView;
	public TextView storeNumView;

	CityViewHolder(CityListAdapter craintegralActivit) {
		owner = craintegralActivit;
	}
}
