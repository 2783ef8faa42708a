/*
 * Caches a coupon summary row's symbol, amount, count and unit views.
 */
package com.lansadex.spmcard.adapter;

import android.widget.TextView;

public class CouponViewHolder {
	public TextView symbolView;
	public TextView amountView;
	public TextView countView;
	public TextView unitView;
}
