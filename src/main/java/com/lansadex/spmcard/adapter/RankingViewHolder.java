/*
 * Holds the looked-up views of one ranking row: rank tag, head portrait, name, phone and count.
 */
package com.lansadex.spmcard.adapter;

import android.widget.TextView;

import com.lansadex.component.widget.RoundImageView;

final class RankingViewHolder {
	public TextView rankTag;
	public RoundImageView headPortrait;
	public TextView name;
	public TextView phoneNumber;
	public TextView personCount;
}
