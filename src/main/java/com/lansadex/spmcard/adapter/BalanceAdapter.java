/*
 * Feeds a list view with balance records, one row per MybalanceInfo showing its trade type,
 * creation time and money text. Callers fill the rows through clearBalanceList and addBalanceList,
 * which both change the same backing list. getView reads that list by position and reuses recycled
 * rows through a BalanceViewHolder stored in each row's tag.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.MybalanceInfo;

import java.util.ArrayList;
import java.util.List;

public class BalanceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Starts empty and is only cleared or appended to, never replaced.
	 */
	private List<MybalanceInfo> balanceList = new ArrayList<MybalanceInfo>();


	public BalanceAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Does nothing when the list is already empty. Passing false lets a caller clear and then call
	 * addBalanceList, so the view refreshes once, from the add.
	 */
	public void clearBalanceList(boolean update) {
		if (balanceList != null && balanceList.size() >= 1) {
			balanceList.clear();
			if (update) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Null or empty input is ignored and triggers no refresh; otherwise the items go after any
	 * existing ones.
	 */
	public void addBalanceList(List<MybalanceInfo> balanceList) {
		if (balanceList != null && balanceList.size() >= 1) {
			this.balanceList.addAll(balanceList);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return balanceList == null ? 0 : balanceList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getBalance(arg0);
	}

	public MybalanceInfo getBalance(int position) {
		return balanceList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a newly inflated row gets a holder; a recycled row already carries one in its tag,
		// which is read back below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mybalance_item, null);
			
			BalanceViewHolder viewHolder = new BalanceViewHolder(this);

			viewHolder.typeView = (TextView) convertView.findViewById(R.id.type_tv);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.date_tv);
			viewHolder.cashView = (TextView) convertView.findViewById(R.id.cash_tv);
			convertView.setTag(viewHolder);
		}

		BalanceViewHolder viewHolder = (BalanceViewHolder) convertView.getTag();

		MybalanceInfo balance = getBalance(position);
		viewHolder.typeView.setText(balance.getTradetype());
		viewHolder.dateView.setText(balance.getCreatetime());
		viewHolder.cashView.setText(balance.getMoney());

		return convertView;
	}
	
}
