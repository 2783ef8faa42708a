/*
 * Holds the child views of one coupon detail row so a reused row skips repeated view lookups.
 */
package com.lansadex.spmcard.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one coupon detail row.
 */
final class CouponDetailViewHolder {
	public TextView amountView;
	public TextView identifyingView;
	public TextView nameView;
	public TextView dateView;
	public TextView restrict1View;
	public TextView restrict2View;
	public TextView storeNameView;
	public ImageView statusView;
}
