/*
 * Caches the views of one prize row so getView can refill a recycled row without looking them up
 * again; the owner field links the holder to its adapter.
 */
package com.lansadex.spmcard.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

class PrizeViewHolder {
	public TextView prizeName;
	public TextView surplusCount;
	public TextView recommendCount;
	public TextView originalPrice;
	public Button exchangeButton;
	public ImageView prizeImage;
	public ImageView prizeImageBackground;
	final RecommendPrizeAdapter owner;

	PrizeViewHolder(RecommendPrizeAdapter owner) {
		this.owner = owner;
	}
}
