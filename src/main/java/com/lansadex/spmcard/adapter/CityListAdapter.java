/*
 * Backs a list of cities. Callers append pages with addCities or empty the list with clearCities.
 * getView binds each row's name and store count into a recycled view whose CityViewHolder is kept
 * in the view's tag. The list starts as an empty ArrayList and is only changed in place, never
 * replaced.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.CityListInfo;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

	private Context context;

	public CityListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private LayoutInflater inflater;

	private List<CityListInfo> cities = new ArrayList<CityListInfo>();

	/**
	 * An already empty list returns without notifying; refreshList false lets a caller clear and
	 * then refill with the single redraw that addCities triggers.
	 */
	public void clearCities(boolean refreshList) {
		if (null == cities || cities.size() < 1) {
			return;
		}
		cities.clear();

		if (refreshList) {
			CityListAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * Null or empty input is ignored, so an empty page neither changes the list nor triggers a
	 * redraw.
	 */
	public void addCities(List<CityListInfo> cities) {
		if (null == cities || cities.size() < 1) {
			return;
		}
		this.cities.addAll(cities);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	public Object getItem(int position) {
		return getCity(position);
	}

	public CityListInfo getCity(int position) {
		return cities == null ? null : cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityViewHolder cvh;
		if (convertView == null) {
			// A new row view is inflated once and its two TextViews are cached in the tag, so
			// recycled rows skip findViewById.
			convertView = inflater.inflate(R.layout.city_list_item, null);
			cvh = new CityViewHolder(this);
			cvh.nameView = (TextView) convertView.findViewById(R.id.city_name);
			cvh.storeNumView = (TextView) convertView.findViewById(R.id.num);
			convertView.setTag(cvh);
		} else {
			cvh = (CityViewHolder) convertView.getTag();
		}

		CityListInfo cli = getCity(position);
		cvh.nameView.setText(cli.getName());

		int nums = cli.getStorenum();
		// A count of zero or less hides the label with INVISIBLE, which keeps its space so the row
		// layout stays the same; a count of 3 is instead formatted through the store_num string.
		if (nums > 0) {
			String num = context.getString(R.string.store_num, nums);
			cvh.storeNumView.setText(num);
			cvh.storeNumView.setVisibility(View.VISIBLE);
		} else {
			cvh.storeNumView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
}
