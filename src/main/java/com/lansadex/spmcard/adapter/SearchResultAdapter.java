/*
 * Backs the store search results. addStores appends and notifies, clearStores empties the list
 * with an optional notify, and getView shows each store's name and address. Rows keep no view
 * holder, so each bind looks up both TextViews again with findViewById.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.StoreListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店列表
 * 
 */
public class SearchResultAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Context context;

	private List<StoreListInfo> stores = new ArrayList<StoreListInfo>();

	public SearchResultAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 清除门店列表
	 * 
	 * @param refreshList 是否刷新列表
	 */
	public void clearStores(boolean refreshList) {
		// An already empty list returns early; refreshList false skips the notify when new results
		// are added right after.
		if (null == stores || stores.size() < 1) {
			return;
		}
		stores.clear();
		if (refreshList) {
			SearchResultAdapter.this.notifyDataSetChanged();
		}
	}

	/**
	 * 添加门店列表
	 */
	public void addStores(List<StoreListInfo> stores) {
		// Null or empty input is ignored, which leaves the current results and skips the redraw.
		if (null == stores || stores.size() < 1) {
			return;
		}
		this.stores.addAll(stores);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return stores == null ? 0 : stores.size();
	}

	@Override
	public Object getItem(int position) {
		return getStore(position);
	}

	public StoreListInfo getStore(int position) {
		return stores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Only new views are inflated; recycled ones are simply rebound below.
			convertView = inflater.inflate(R.layout.search_result_list_item,
					null);
		}

		StoreListInfo si = getStore(position);

		TextView storeNameView = (TextView) convertView
				.findViewById(R.id.store_name_label);
		storeNameView.setText(si.getName());
		TextView storeAddressView = (TextView) convertView
				.findViewById(R.id.store_city);

		// A null or empty address hides the address view with GONE. Setting VISIBLE in the other
		// branch is needed because a recycled row may have been hidden.
		if (TextUtils.isEmpty(si.getAddr()))
			storeAddressView.setVisibility(View.GONE);
		else {
			storeAddressView.setText(si.getAddr());
			storeAddressView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
