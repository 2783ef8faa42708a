/*
 * Shows a ranking, one row per SignRankInfo.RankInfo with name, score and rank number. setRankList
 * swaps in a new list and refreshes the view. getView reuses rows through a RankViewHolder kept in
 * each row's tag.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.SignRankInfo;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<SignRankInfo.RankInfo> rankList = new ArrayList<SignRankInfo.RankInfo>();


	public RankAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Null is ignored and the previous list stays shown; otherwise the caller's list is used as
	 * is, not copied.
	 */
	public void setRankList(List<SignRankInfo.RankInfo> rankList){
		if(rankList != null){
			this.rankList = rankList;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return rankList == null ? 0 : rankList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getRank(arg0);
	}

	public SignRankInfo.RankInfo getRank(int position) {
		return rankList == null ? null : rankList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new RankViewHolder();
			convertView = inflater.inflate(R.layout.integral_list_item, null);

			viewHolder.nameView = (TextView) convertView.findViewById(R.id.custNameTx);
			viewHolder.scoreView = (TextView) convertView.findViewById(R.id.custIntegralTx);
			viewHolder.rankView = (TextView) convertView.findViewById(R.id.custRankTx);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RankViewHolder) convertView.getTag();
		}

		SignRankInfo.RankInfo rank = getRank(position);
		// A null entry leaves the row showing whatever text it had before.
		if(null != rank){
			viewHolder.nameView.setText(rank.getName());
			viewHolder.scoreView.setText(rank.getScore());
			viewHolder.rankView.setText(rank.getRanknum());
		}

		return convertView;
	}
	
}
