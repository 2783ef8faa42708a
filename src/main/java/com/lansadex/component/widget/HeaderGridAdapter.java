/*
 * Wraps a list adapter so a grid can show full-row headers before its items. Each header takes
 * numColumns cells: the first cell holds the header view and the rest are invisible blanks.
 * Positions below headers.size() × numColumns belong to the header area, and later positions are
 * shifted down into the wrapped adapter. Data set observers are registered with both this adapter
 * and the wrapped one, so a change in either reaches the grid.
 */
package com.lansadex.component.widget;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * 在原适配器前加头部的适配器：每个头部占numColumns格，第一格是头部View，其余格是占位
 */
class HeaderGridAdapter extends BaseAdapter implements WrapperListAdapter {

	private final ArrayList<HeaderInfo> headers;
	private final ListAdapter adapter;
	private int numColumns = 1;

	HeaderGridAdapter(ArrayList<HeaderInfo> headers, ListAdapter adapter) {
		this.headers = headers;
		this.adapter = adapter;
	}

	void setNumColumns(int numColumns) {
		// Values below 1 are ignored, which keeps the divisions and modulo below away from zero.
		// An unchanged value skips the refresh.
		if (numColumns >= 1 && this.numColumns != numColumns) {
			this.numColumns = numColumns;
			notifyDataSetChanged();
		}
	}

	private int headerCells() {
		// Example: 2 headers in a 3-column grid take 6 cells, positions 0 to 5.
		return headers.size() * numColumns;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}

	@Override
	public int getCount() {
		return headerCells() + (adapter == null ? 0 : adapter.getCount());
	}

	@Override
	public Object getItem(int position) {
		if (position < headerCells()) {
			// Only the first cell of a header row returns data. With 3 columns, position 3 gives
			// headers[1].data, and positions 4 and 5 give null.
			return position % numColumns == 0 ? headers.get(position / numColumns).data : null;
		}
		return adapter.getItem(position - headerCells());
	}

	@Override
	public long getItemId(int position) {
		return position < headerCells() ? -1 : adapter.getItemId(position - headerCells());
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because blank cells and unselectable headers are disabled, so the grid has to ask
		// isEnabled for each position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		if (position < headerCells()) {
			// Blank filler cells are never enabled. A header's own cell follows its isSelectable
			// flag.
			return position % numColumns == 0 && headers.get(position / numColumns).isSelectable;
		}
		return adapter.isEnabled(position - headerCells());
	}

	@Override
	public int getViewTypeCount() {
		// Header and blank cells use ITEM_VIEW_TYPE_IGNORE, so they need no type of their own in
		// this count.
		return adapter == null ? 1 : adapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		// 头部和占位不参与复用
		return position < headerCells() ? AdapterView.ITEM_VIEW_TYPE_IGNORE
				: adapter.getItemViewType(position - headerCells());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < headerCells()) {
			View header = headers.get(position / numColumns).view;
			if (position % numColumns == 0) {
				return header;
			}
			// A new blank view is built each time, because ignored view types are never recycled.
			View blank = new View(parent.getContext());
			blank.setVisibility(View.INVISIBLE);
			// The blank copies the header's current height so the row keeps its shape. That height
			// is 0 until the header has been laid out.
			blank.setMinimumHeight(header.getHeight());
			return blank;
		}
		return adapter.getView(position - headerCells(), convertView, parent);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
	}
}
