/*
 * Backs a store list that shows only names. addStores appends a page and notifies, and clearStores
 * empties the list and notifies only when asked. getView inflates a row once and keeps its name
 * view in a StoreViewHolder on the tag. It then rebinds the name on every call.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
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
public class StoreListAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private Context context;
	private LayoutInflater inflater;

	public StoreListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private List<StoreListInfo> stores = new ArrayList<StoreListInfo>();

	/**
	 * 添加门店
	 */
	public void addStores(List<StoreListInfo> stores) {
		// Null or empty input returns early without a redraw; otherwise the stores are appended
		// after the existing ones.
		if (null == stores || stores.size() < 1)
			return;
		this.stores.addAll(stores);
		notifyDataSetChanged();
	}

	/**
	 * 清除所有门店
	 * 
	 */
	public void clearStores(boolean refreshList) {
		// An empty list returns early; refreshList false skips the notify, so a caller can clear
		// and refill with the single redraw from addStores.
		if (null == stores || stores.size() < 1)
			return;
		stores.clear();
		if (refreshList) {
			notifyDataSetChanged();
		}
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

		StoreViewHolder sv;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.store_list_item, null);
			sv = new StoreViewHolder();
			sv.storeName = (TextView) convertView.findViewById(R.id.store_name);
			convertView.setTag(sv);
		} else {
			sv = (StoreViewHolder) convertView.getTag();
		}

		// getStore indexes the list directly, so position must lie within getCount.
		StoreListInfo store = getStore(position);
		sv.storeName.setText(store.getName());
		return convertView;
	}
}
