/*
 * Callback that receives the position of a clicked advertisement item.
 */
package com.lansadex.spmcard.adapter;

public abstract interface AdvertisementItemListener {
	public abstract void onAdvertisementItemClickListener(int i);
}
