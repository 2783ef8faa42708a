/*
 * Shows the recommendation ranking. setRankings replaces the whole list, and null gives zero rows.
 * Each row gets a head portrait from the inherited cache, a name limited to six characters, the
 * phone, the recommend count and a rank tag styled by position. getView inflates a new row on
 * every call and does not reuse convertView.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansadex.component.widget.RoundImageView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.RecommendRankingInfo;

import java.util.List;

public class RecommendRankingAdapter extends CachedBaseAdapter {
	private List<RecommendRankingInfo> rankings;
	
	@Override
	public Object getItem(int position) {
		return getRanking(position);
	}
	
	public RecommendRankingAdapter(Context context) {
		super(context, R.drawable.default_head_portrait_gray, "image");
	}
	
	public void setRankings(List<RecommendRankingInfo> rankings) {
		// Unlike the paged adapters, null or empty lists are accepted here and simply show
		// nothing.
		this.rankings = rankings;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rankings == null ? 0 : rankings.size();
	}

	public RecommendRankingInfo getRanking(int position) {
		return rankings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.recommend_ranking_list_item, null);
		RankingViewHolder holder = new RankingViewHolder();
		holder.rankTag = (TextView) view.findViewById(R.id.ranking_tag);
		holder.headPortrait = (RoundImageView) view.findViewById(R.id.head_portrait);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.phoneNumber = (TextView) view.findViewById(R.id.phone_number);
		holder.personCount = (TextView) view.findViewById(R.id.person_count);
		RecommendRankingInfo rankingInfo = getRanking(position);
		cache.display(holder.headPortrait, rankingInfo.getPic());
		// TextView applies its filters inside setText, so setting the filter first truncates the
		// name to its first six characters.
		limitTextLength(holder.name, 6);
		holder.name.setText(rankingInfo.getMembername());
		holder.phoneNumber.setText(rankingInfo.getPhone());
		holder.personCount.setText(String.valueOf(rankingInfo.getRecommendnumber()));
		styleRankTag(position, holder.rankTag);
		return view;
	}
	
	private void limitTextLength(TextView textView, int length) {
		InputFilter[] filters = { new InputFilter.LengthFilter(length) };
		textView.setFilters(filters);
	}
	
	private void styleRankTag(int position, TextView rankTag) {
		// Positions 0 to 2 get the three top backgrounds; every later position shares the default
		// one.
		switch (position) {
		case 0:
			rankTag.setBackgroundResource(R.drawable.top_1);
			break;
		case 1:
			rankTag.setBackgroundResource(R.drawable.top_2);
			break;
		case 2:
			rankTag.setBackgroundResource(R.drawable.top_3);
			break;
		default:
			rankTag.setBackgroundResource(R.drawable.top_default);
			break;
		}
		
		int position_ = position + 1;
		// Ranks from 100 upward have three digits and use a 10sp font with a top padding, while
		// ranks 1 to 99 use 12sp with no padding; e.g. position 99 displays 100 in the smaller
		// style.
		if (position_ > 99) {
			// 排名大于99时特殊处理
			rankTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
			rankTag.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.ranking_top_padding), 0, 0);
		} else {
			rankTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
			rankTag.setPadding(0, 0, 0, 0);
		}
		rankTag.setText(String.valueOf(position_));
	}
	
}
