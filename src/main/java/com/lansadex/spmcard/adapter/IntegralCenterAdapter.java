/*
 * Supplies list rows for integral center entries, each showing an image loaded through the
 * inherited cache, a name, a join count, and either a description or, for entries whose sid is 4,
 * an accumulated value and integral. setIntegralCenterInfos replaces the list wholesale. getView
 * reuses recycled rows through a ListItemHolder kept as the view tag. The roundCorners flag given
 * to the constructor decides whether the cache writes to disk each time an icon is shown.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.IntegralCenterInfo;

import java.util.ArrayList;
import java.util.List;

public class IntegralCenterAdapter extends CachedBaseAdapter {
	private boolean roundCorners;
	private List<IntegralCenterInfo> integralCenterInfos = new ArrayList<IntegralCenterInfo>();
	
	@Override
	public Object getItem(int position) {
		return getIntegralCenterInfo(position);
	}

	public IntegralCenterAdapter(Context context, boolean roundCorners) {
		super(context, "image");
		this.roundCorners = roundCorners;
	}
	
	public void setIntegralCenterInfos(List<IntegralCenterInfo> integralCenterInfos) {
		// A null or empty list is ignored, so the previous entries stay shown and this method
		// cannot clear the list.
		if (integralCenterInfos == null || integralCenterInfos.size() < 1) {
			return;
		}
		this.integralCenterInfos = integralCenterInfos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return integralCenterInfos == null ? 0 : integralCenterInfos.size();
	}

	public IntegralCenterInfo getIntegralCenterInfo(int position) {
		// The null check only guards the field; an out-of-range position still throws from
		// List.get.
		return integralCenterInfos == null ? null : integralCenterInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is built only for a freshly inflated row; recycled rows already carry it as
		// their tag.
		if (convertView == null) {
			ListItemHolder holder = new ListItemHolder(this);
			convertView = inflater.inflate(R.layout.integral_center_list_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.name);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.person_count);
			holder.timeView = (TextView) convertView.findViewById(R.id.value);
			holder.contentView = (TextView) convertView.findViewById(R.id.integral);
			convertView.setTag(holder); 
		}
		ListItemHolder holder = (ListItemHolder) convertView.getTag();
		IntegralCenterInfo integralCenterInfo = getIntegralCenterInfo(position);
		
		try {
			if (integralCenterInfo != null) {
				// set image icon
				cache.setDiskCacheEnabled(roundCorners);
				cache.display(holder.imageView, integralCenterInfo.getImg());
				holder.titleView.setText(integralCenterInfo.getName());
				// Sid 4 shows the accumulated value with its fraction cut off plus the accumulated
				// integral; other entries show their description and hide the integral line.
				if (integralCenterInfo.getSid() == 4) {
					holder.timeView.setText(context.getString(R.string.add_up_value, trimDecimal(integralCenterInfo.getAddupvalue())));
					holder.contentView.setText(context.getString(R.string.add_up_integral, integralCenterInfo.getAddupintegral()));
					holder.contentView.setVisibility(View.VISIBLE);
				} else {
					holder.timeView.setText(integralCenterInfo.getDesc());
					holder.contentView.setVisibility(View.GONE);
				}
				String personCount = context.getString(R.string.person_count, integralCenterInfo.getJoincount());
				holder.subtitleView.setText(personCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Cuts a decimal string at its first dot without rounding: "12.75" gives "12", ".5" gives "0",
	 * "30" is returned unchanged, and null or empty gives an empty string.
	 */
	private String trimDecimal(String value) {
		String minValue = "";
		if (TextUtils.isEmpty(value)) {
			return minValue;
		}
		
		int decimalIndex = value.indexOf(".");
		if (decimalIndex == 0) {
			minValue = "0";
		} else if (decimalIndex < 0) {
			minValue = value;
		} else {
			minValue = value.substring(0, decimalIndex);
		}
		return minValue;
	}

}
