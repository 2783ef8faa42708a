/*
 * Feeds a list view with integral records, one row per MyIntegralInfo showing trade type, creation
 * time and integral text. clearIntegralList and addIntegralList change one backing list that
 * getView reads by position. Each row keeps an IntegralViewHolder in its tag, so recycled rows
 * skip the view lookups.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.MyIntegralInfo;

import java.util.ArrayList;
import java.util.List;

public class IntegralAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<MyIntegralInfo> integralList = new ArrayList<MyIntegralInfo>();


	public IntegralAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Does nothing on an empty list; with update false, a following addIntegralList gives the only
	 * refresh.
	 */
	public void clearIntegralList(boolean update) {
		if (integralList != null && integralList.size() >= 1) {
			integralList.clear();
			if (update) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Null or empty input is ignored and triggers no refresh; other items are appended after
	 * existing ones.
	 */
	public void addIntegralList(List<MyIntegralInfo> integralList) {
		if (integralList != null && integralList.size() >= 1) {
			this.integralList.addAll(integralList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return integralList == null ? 0 : integralList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getIntegral(arg0);
	}

	public MyIntegralInfo getIntegral(int position) {
		return integralList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is built only for a freshly inflated row; recycled rows already have one, read
		// back below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myintegral_item, null);
			
			IntegralViewHolder viewHolder = new IntegralViewHolder(this);

			viewHolder.typeView = (TextView) convertView.findViewById(R.id.type_tv);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.date_tv);
			viewHolder.integralView = (TextView) convertView.findViewById(R.id.integral);
			convertView.setTag(viewHolder);
		}

		IntegralViewHolder viewHolder = (IntegralViewHolder) convertView.getTag();

		MyIntegralInfo integral = getIntegral(position);
		viewHolder.typeView.setText(integral.getTradetype());
		viewHolder.dateView.setText(integral.getCreatetime());
		viewHolder.integralView.setText(integral.getIntegral());

		return convertView;
	}
	
}
