/*
 * Backs a coupon summary list. setCoupons replaces its contents as a whole and clearCoupons
 * empties it, and both notify the list. getView caches the four row views in a CouponViewHolder on
 * the view's tag. It then picks the colours and background from how many of each coupon remain.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.CouponDataInfo;
import com.lansadex.spmcard.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠掌中宝抵用券列表
 * 
 */
public class CouponListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Context context;

	public CouponListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private List<CouponDataInfo> coupons = new ArrayList<CouponDataInfo>();

	/**
	 * 清除所有抵用券
	 * 
	 */
	public void clearCoupons() {
		// Once it clears, this always notifies; an already empty list returns without a redraw.
		if (null == coupons || coupons.size() < 1)
			return;
		coupons.clear();
		CouponListAdapter.this.notifyDataSetChanged();
	}

	/**
	 * 设置一组抵用券,替换原有的抵用券
	 * 
	 */
	public void setCoupons(List<CouponDataInfo> coupons) {
		// Null or empty input returns early and leaves the old coupons shown, so this cannot empty
		// the list; clearCoupons does that.
		if (null == coupons || coupons.size() < 1)
			return;
		this.coupons.clear();
		this.coupons.addAll(coupons);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return coupons == null ? 0 : coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return getCoupon(position);
	}

	public CouponDataInfo getCoupon(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder cvh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.coupon_list_item, null);

			cvh = new CouponViewHolder();
			cvh.symbolView = (TextView) convertView
					.findViewById(R.id.money_identifying);
			cvh.amountView = (TextView) convertView.findViewById(R.id.amount);
			cvh.countView = (TextView) convertView
					.findViewById(R.id.coupon_count);
			cvh.unitView = (TextView) convertView.findViewById(R.id.count_unit);

			convertView.setTag(cvh);
		} else {
			cvh = (CouponViewHolder) convertView.getTag();
		}

		CouponDataInfo cdi = getCoupon(position);

		cvh.amountView.setText(cdi.getAmount());
		// The number string is parsed by CommonUtils.parseInt, while the raw string is shown as
		// is. A count above zero, such as "3", gets the active colours and selector_1. A count of
		// zero or less gets the muted colour on all four views and selector_2.
		int count = CommonUtils.parseInt(cdi.getNumber());

		cvh.countView.setText(cdi.getNumber());
		if (count > 0) {
			cvh.symbolView.setTextColor(0xffff9000);
			cvh.amountView.setTextColor(0xffff9000);
			cvh.countView.setTextColor(0xff666666);
			cvh.unitView.setTextColor(0xff666666);
			convertView
					.setBackgroundResource(R.drawable.coupon_list_item_selector_1);
		} else {
			cvh.symbolView.setTextColor(0xffcccccc);
			cvh.amountView.setTextColor(0xffcccccc);
			cvh.countView.setTextColor(0xffcccccc);
			cvh.unitView.setTextColor(0xffcccccc);
			convertView
					.setBackgroundResource(R.drawable.coupon_list_item_selector_2);
		}

		return convertView;
	}

}
