/*
 * Backs a list of coupon details. Pages are appended with addCoupons or dropped with clearCoupons,
 * and getView fills each row from a CouponDetailViewHolder cached in the view's tag. Binding runs
 * in three steps: text, then the status icon, then background and colours. Each step sets every
 * state it touches in both branches, so a recycled row never keeps the look of the coupon it
 * showed before. Rows cannot be clicked because isEnabled always returns false.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.CouponDetailDataInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠掌中宝抵用券详情列表
 * 
 */
public class CouponDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Context context;

	public CouponDetailAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private List<CouponDetailDataInfo> coupons = new ArrayList<CouponDetailDataInfo>();

	/**
	 * 清除所有抵用券
	 * 
	 */
	public void clearCoupons(boolean refreshList) {
		// An empty list returns early without notifying; pass refreshList false when new coupons
		// will be added right after.
		if (null == coupons || coupons.size() < 1)
			return;
		coupons.clear();

		if (refreshList) {
			CouponDetailAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * 添加一组抵用券
	 * 
	 */
	public void addCoupons(List<CouponDetailDataInfo> coupons) {
		// Null or empty input is ignored; otherwise the coupons are appended, not replaced.
		if (null == coupons || coupons.size() < 1)
			return;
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

	public CouponDetailDataInfo getCoupon(int position) {
		return coupons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Every row reports itself disabled, so the list delivers no item clicks or selection for
	 * coupon rows.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CouponDetailViewHolder cvh;
		// Each new row view is inflated once and its views are cached in the tag; the identifying
		// and name views are only recoloured here and never given text.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.coupon_detail_list_item, null);

			cvh = new CouponDetailViewHolder();
			cvh.amountView = (TextView) convertView.findViewById(R.id.money);
			cvh.identifyingView = (TextView) convertView
					.findViewById(R.id.money_identifying);
			cvh.nameView = (TextView) convertView.findViewById(R.id.name);
			cvh.dateView = (TextView) convertView.findViewById(R.id.date);
			cvh.restrict1View = (TextView) convertView
					.findViewById(R.id.restrict1);
			cvh.restrict2View = (TextView) convertView
					.findViewById(R.id.restrict2);
			cvh.storeNameView = (TextView) convertView
					.findViewById(R.id.store_name);
			cvh.statusView = (ImageView) convertView.findViewById(R.id.state);

			convertView.setTag(cvh);
		} else {
			cvh = (CouponDetailViewHolder) convertView.getTag();
		}

		CouponDetailDataInfo cdi = getCoupon(position);

		bindCouponText(cvh, cdi);

		bindStatusIcon(cvh, cdi);

		bindBackground(convertView, cvh, cdi);

		return convertView;
	}

	// 绑定状态图标
	private void bindStatusIcon(CouponDetailViewHolder cvh,
			CouponDetailDataInfo cdi) {
		// Only status "2" (expired, per the status codes below) shows the icon; any other status,
		// including null, hides it with INVISIBLE.
		if ("2".equals(cdi.getStatus())) {
			cvh.statusView.setImageResource(R.drawable.coupon_expire_icon);
			cvh.statusView.setVisibility(View.VISIBLE);
		} else {
			cvh.statusView.setVisibility(View.INVISIBLE);
		}
	}

	// 绑定文字
	private void bindCouponText(CouponDetailViewHolder cvh,
			CouponDetailDataInfo cdi) {
		cvh.amountView.setText(cdi.getAmount());

		// The end day is passed as the format argument of the coupon_expire_label string.
		String date = context.getString(R.string.coupon_expire_label,
				cdi.getEndday());
		cvh.dateView.setText(date);
		cvh.restrict1View.setText(cdi.getMinamount());
		cvh.restrict2View.setText(cdi.getProduct());
		cvh.storeNameView.setText(cdi.getStorename());
	}

	// 绑定背景
	private void bindBackground(View convertView, CouponDetailViewHolder cvh,
			CouponDetailDataInfo cdi) {
		// 状态status 0:未使用 1:已使用 2:已过期

		if ("1".equals(cdi.getStatus())) {
			// Only status "1" (used) gets the disabled background and the muted colour on the
			// amount, symbol and name. Every other status, including expired "2", keeps the
			// enabled look and differs only by its icon.
			convertView.setBackgroundResource(R.drawable.coupon_list_disenable_bg);
			cvh.amountView.setTextColor(0xffcccccc);
			cvh.identifyingView.setTextColor(0xffcccccc);
			cvh.nameView.setTextColor(0xffcccccc);
		} else {
			convertView.setBackgroundResource(R.drawable.coupon_list_enable_bg);
			cvh.amountView.setTextColor(0xffff9000);
			cvh.identifyingView.setTextColor(0xffff9000);
			cvh.nameView.setTextColor(0xffff9000);
		}
	}

}
