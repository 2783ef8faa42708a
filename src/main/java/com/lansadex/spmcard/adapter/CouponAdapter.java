/*
 * Shows a list of coupons whose rows are styled from two integer fields of ObtainCouponDataInfo:
 * getApptostatus, with branches for 0 to 3, and getIsgrab, with branches for 0 and 1. getView
 * makes or reuses an ObtainCouponViewHolder, then runs four bind methods that each set their own
 * group of views. Every branch of each bind method sets the same views, so a recycled row never
 * keeps a previous coupon's text, colour, icon or background.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.ObtainCouponDataInfo;
import com.lansadex.spmcard.util.CommonUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<ObtainCouponDataInfo> couponList = new ArrayList<ObtainCouponDataInfo>();
	
	public CouponAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Does nothing on an empty list; with update false, a following addCouponList gives the only
	 * refresh.
	 */
	public void clearCouponList(boolean update) {
		if (couponList != null && couponList.size() >= 1) {
			couponList.clear();
			if (update) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Null or empty input is ignored; otherwise items are appended and the view refreshed.
	 */
	public void addCouponList(List<ObtainCouponDataInfo> couponList) {
		if (couponList != null && couponList.size() >= 1) {
			this.couponList.addAll(couponList);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the backing list itself, so a caller's changes to it reach the adapter without a
	 * refresh.
	 */
	public List<ObtainCouponDataInfo> getCoupons() {
		return this.couponList;
	}

	@Override
	public int getCount() {
		return couponList == null ? 0 : couponList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getCoupon(arg0);
	}

	public ObtainCouponDataInfo getCoupon(int position) {
		return couponList == null ? null : couponList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ObtainCouponViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.obtain_coupon_list_item, null);
			
			holder = new ObtainCouponViewHolder();
			holder.moneySymbolView = (TextView) convertView.findViewById(R.id.money_identifying);
			holder.amountView = (TextView) convertView.findViewById(R.id.money);
			holder.statusView = (TextView) convertView.findViewById(R.id.status);
			holder.countView = (TextView) convertView.findViewById(R.id.surplus_count);
			holder.minAmountView = (TextView) convertView.findViewById(R.id.restrict1);
			holder.productView = (TextView) convertView.findViewById(R.id.restrict2);
			holder.dateView = (TextView) convertView.findViewById(R.id.date);
			holder.obtainView = (TextView) convertView.findViewById(R.id.obtain_coupon);
			holder.couponImage = (ImageView) convertView.findViewById(R.id.coupon_img);
			holder.failedIcon = (ImageView) convertView.findViewById(R.id.obtain_failed_icon);
			convertView.setTag(holder);
		}
		else{
			holder = (ObtainCouponViewHolder)convertView.getTag();
		}

		ObtainCouponDataInfo coupon = getCoupon(position);
		bindStatus (holder, coupon);
		bindAmount (holder, coupon);
		bindImages (holder, coupon);
		bindValidity (holder, coupon);
		return convertView;
	}
    
	/**
	 * Sets the status line and the button's text and colour from the status, then getIsgrab may
	 * override the button. Example: status 0 with isgrab 1 first gets the start texts in orange,
	 * then the button becomes obtain_successed in light grey while the status line keeps
	 * obtain_coupon_start. Any other isgrab value leaves the status-based button as is.
	 */
	public void bindStatus (ObtainCouponViewHolder holder, ObtainCouponDataInfo coupon) {
		if (coupon.getApptostatus() == 0) {
			holder.statusView.setText(R.string.obtain_coupon_start);
			holder.obtainView.setText(R.string.obtain_btn_start);
			holder.obtainView.setTextColor(0xFFFF9000);
		} else if (1 == coupon.getApptostatus()) {
			String startTime = CommonUtils.formatUnixTime(coupon.getStarttime(), "HH:mm");
			String startLabel = context.getString(R.string.obtain_coupon_wait, startTime);
			holder.statusView.setText(startLabel);
			holder.obtainView.setText(R.string.obtain_btn_wait);
			holder.obtainView.setTextColor(0xFF999999);
		} else if (3 == coupon.getApptostatus()) {
			// 已结束
			holder.statusView.setText(R.string.obtain_coupon_end);
			holder.obtainView.setText(R.string.obtain_btn_end);
			holder.obtainView.setTextColor(0xFFCCCCCC);
		} else if (2 == coupon.getApptostatus()) {
			holder.statusView.setText(R.string.obtain_coupon_non);
			holder.obtainView.setText(R.string.obtain_btn_non);
			holder.obtainView.setTextColor(0xFFCCCCCC);
		}else{
			holder.statusView.setText("");
			holder.obtainView.setText("");
			holder.obtainView.setTextColor(0xFFCCCCCC);
		}
		
		// 是否领取成功
		if (coupon.getIsgrab() == 0) { // 未领取成功
			holder.obtainView.setText(R.string.obtain_failed);
			holder.obtainView.setTextColor(0xFFCCCCCC);
		} else if(1 == coupon.getIsgrab()) { // 已领取成功
			holder.obtainView.setText(R.string.obtain_successed);
			holder.obtainView.setTextColor(0xFFCCCCCC);
		}
	}
	
	/**
	 * Status 0 shows getLevelquantity with the first background; any other status shows
	 * getQuantity with the second.
	 */
	public void bindAmount (ObtainCouponViewHolder holder, ObtainCouponDataInfo coupon) {
		Spanned countLbael;
		if (coupon.getApptostatus() == 0) { // 剩余张数
			// The count becomes a String before formatting; passed as a number, MessageFormat
			// would group digits and print 1234 as 1,234. Html.fromHtml then renders the b tag as
			// bold and the nbsp entities as non-breaking spaces.
			countLbael = Html.fromHtml(MessageFormat.format("<font>剩余&nbsp;<b>{0}</b>&nbsp;张</font>", coupon.getLevelquantity()+""));
			holder.countView.setText(countLbael);
			holder.countView.setBackgroundResource(R.drawable.shape_coupon_semicircle_bg_1);
		} else {
			countLbael = Html.fromHtml(MessageFormat.format("<font>共&nbsp;<b>{0}</b>&nbsp;张</font>",coupon.getQuantity()+""));
			holder.countView.setBackgroundResource(R.drawable.shape_coupon_semicircle_bg_2);
			holder.countView.setText(countLbael);
		}
	}
	
	/**
	 * The failed icon shows only for status 0 with isgrab 0. INVISIBLE, unlike GONE, keeps the
	 * icon's space so the row does not shift. Statuses 0 and 1 get the enabled image and product
	 * background, and all others get the disabled ones.
	 */
	public void bindImages (ObtainCouponViewHolder holder, ObtainCouponDataInfo coupon) {
		if (coupon.getApptostatus() == 0 && coupon.getIsgrab() == 0) {
			holder.failedIcon.setVisibility(View.VISIBLE);
		} else {
			holder.failedIcon.setVisibility(View.INVISIBLE);
		}
		if (coupon.getApptostatus() == 0 || 1 == coupon.getApptostatus()) {
			holder.couponImage.setImageResource(R.drawable.obtain_coupon_enable_icon);
			holder.productView.setBackgroundResource(R.drawable.shape_obtain_coupon_yellow_enable_bg);
		} else {
			holder.couponImage.setImageResource(R.drawable.obtain_coupon_disenable_icon);
			holder.productView.setBackgroundResource(R.drawable.shape_obtain_coupon_yellow_disenable_bg);
		}
	}
	
	/**
	 * Statuses 0 and 1 colour the symbol and amount orange, others light grey. The rest runs for
	 * every status: the amount, getValidendtime as year-month-day inside coupon_expire_label, the
	 * minimum amount and the product.
	 */
	public void bindValidity (ObtainCouponViewHolder holder, ObtainCouponDataInfo coupon) {
		if (coupon.getApptostatus() == 0 || 1 == coupon.getApptostatus()) {
			holder.moneySymbolView.setTextColor(0xFFFF9000);
			holder.amountView.setTextColor(0xFFFF9000);
		} else {
			holder.moneySymbolView.setTextColor(0xFFCCCCCC);
			holder.amountView.setTextColor(0xFFCCCCCC);
		}
		// Concatenating with an empty string turns the amount into text whatever its numeric type,
		// so the String overload of setText is used.
		holder.amountView.setText(coupon.getAmount() + "");
		String startTime = CommonUtils.formatUnixTime(coupon.getValidendtime(), "yyyy-MM-dd");
		String validLabel = context.getString(R.string.coupon_expire_label, startTime);
		holder.dateView.setText(validLabel);
		holder.minAmountView.setText(coupon.getMinamount());
		holder.productView.setText(coupon.getProduct());
	}

}
