/*
 * Holds the child views of one row of coupons that can be grabbed, so a reused row skips repeated
 * lookups.
 */
package com.lansadex.spmcard.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one row of coupons to grab.
 */
final class ObtainCouponViewHolder {
	public TextView moneySymbolView;
	public TextView amountView;
	public TextView statusView;
	public TextView countView;
	public TextView minAmountView;
	public TextView productView;
	public TextView dateView;
	public TextView obtainView;
	public ImageView couponImage;
	public ImageView failedIcon;
}
