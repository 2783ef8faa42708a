/*
 * Holds one record row's views, including both prize description views and the remind label that
 * getView switches between.
 */
package com.lansadex.spmcard.adapter;

import android.widget.TextView;

import com.lansadex.component.widget.RoundImageView;

final class RecordViewHolder {
	public RoundImageView headPortrait;
	public TextView name;
	public TextView phoneNumber;
	public TextView loginStatus;
	public TextView prizeDes;
	public TextView loggedPrizeDes;
	public TextView remindLoginLabel;
}
