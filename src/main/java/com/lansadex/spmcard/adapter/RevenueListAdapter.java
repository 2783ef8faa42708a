/*
 * Lists revenue journal entries, appended page by page through addRevenues and emptied by
 * clearRevenues. Each row shows the content, the creation time and a signed amount. Rows are
 * recycled through a RevenueViewHolder kept as the view tag.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.RevenueListInfo;

import java.util.ArrayList;
import java.util.List;

public class RevenueListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<RevenueListInfo> revenues = new ArrayList<RevenueListInfo>();
	
	@Override
	public Object getItem(int position) {
		return getRevenue(position);
	}

	public RevenueListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void clearRevenues(boolean notify) {
		if (revenues == null || revenues.size() < 1) {
			return;
		}
		revenues.clear();
		if (notify) {
			notifyDataSetChanged();
		}
   	}
	
	/**
	 * Null or empty pages are ignored; otherwise entries are appended after the existing ones
	 * rather than replacing them.
	 */
	public void addRevenues(List<RevenueListInfo> revenues) {
		if (revenues == null || revenues.size() < 1) {
			return;
		}
		this.revenues.addAll(revenues);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return revenues == null ? 0 : revenues.size();
	}

	public RevenueListInfo getRevenue(int position) {
		return revenues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.revenue_list_item, null);
			RevenueViewHolder holder = new RevenueViewHolder(this);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.createDate = (TextView) convertView.findViewById(R.id.create_date);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			convertView.setTag(holder); 
		}
		RevenueViewHolder holder = (RevenueViewHolder) convertView.getTag();
		RevenueListInfo revenueListInfo = getRevenue(position);
		holder.title.setText(revenueListInfo.getContent());
		holder.createDate.setText(revenueListInfo.getCreated());
		// The amount is divided by 100 into a float, e.g. 1250 becomes 12.5 and 100 becomes 1.0,
		// since float text keeps at least one decimal.
		float amount = revenueListInfo.getAmount() / 100.0F;
		// Only journal type 1 gets a plus sign; any other type, including 0, is shown with a
		// minus.
		if (1 == revenueListInfo.getJournalType()) {
			holder.money.setText("+" + amount);
		} else {
			holder.money.setText("-" + amount);
		}
		return convertView;
	}

}
