/*
 * Caches the title, date and amount views of one revenue row for reuse.
 */
package com.lansadex.spmcard.adapter;

import android.widget.TextView;

class RevenueViewHolder {
	public TextView title;
	public TextView createDate;
	public TextView money;
	final RevenueListAdapter owner;

	RevenueViewHolder(RevenueListAdapter owner) {
		this.owner = owner;
	}
}
