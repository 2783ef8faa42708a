/*
 * Backs the exchange record list. addPrizes appends records and notifies, while clearPrizes
 * empties the list with an optional notify. getView inflates a row once and caches its views in a
 * NoticeViewHolder on the tag. On every call it then writes each field from the PrizeInfo, mostly
 * through formatted string resources.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lansadex.component.widget.EllipsizingTextView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.PrizeInfo;
import com.lansadex.spmcard.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录列表
 * 
 */
public class ExchangeRecordAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private Context context;

	public ExchangeRecordAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	private List<PrizeInfo> prizes = new ArrayList<PrizeInfo>();

	public void addPrizes(List<PrizeInfo> list) {

		// Null or empty input is ignored, so an empty page causes no redraw.
		if (null == list || list.size() < 1)
			return;
		prizes.addAll(list);
		ExchangeRecordAdapter.this.notifyDataSetChanged();
	}

	public void clearPrizes(boolean notifyList) {
		// An already empty list returns early; notifyList false leaves the redraw to a following
		// addPrizes.
		if (null == prizes || prizes.size() < 1)
			return;
		prizes.clear();
		if (notifyList)
			ExchangeRecordAdapter.this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return prizes == null ? 0 : prizes.size();
	}

	@Override
	public Object getItem(int position) {
		return getPrize(position);
	}

	public PrizeInfo getPrize(int position) {
		return prizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder is stored only on new views; the tag read below then serves both new and
		// recycled rows.
		if (convertView == null) {
			NoticeViewHolder vh = new NoticeViewHolder(this);
			convertView = inflater
					.inflate(R.layout.exchange_record_list_item, null);

			vh.firstText = (TextView) convertView
					.findViewById(R.id.prize_name);
			vh.secondText = (TextView) convertView
					.findViewById(R.id.nick_name);
			vh.thirdText = (TextView) convertView.findViewById(R.id.sn);
			vh.fourthText = (TextView) convertView.findViewById(R.id.mobile);
			vh.fifthText = (TextView) convertView
					.findViewById(R.id.exchange_date);
			vh.sixthText = (TextView) convertView
					.findViewById(R.id.act_name);
			vh.ellipsizedText=(EllipsizingTextView)convertView.findViewById(R.id.des);
			// The description view is capped at two lines once, when it is created, and recycled
			// rows keep that cap.
			vh.ellipsizedText.setMaxLines(2);
			convertView.setTag(vh);
		}

		NoticeViewHolder vh = (NoticeViewHolder) convertView.getTag();
		PrizeInfo pi = getPrize(position);

		vh.firstText.setText(pi.getPrize_title());
		String nickName = context.getString(R.string.nick_name,
				pi.getNickname());
		vh.secondText.setText(nickName);

		String sn = context.getString(R.string.exchange_code, pi.getSn());
		vh.thirdText.setText(sn);

		
		 String mobile = context.getString(R.string.mobile_number,
		 pi.getMobile());
		 vh.fourthText.setText(mobile);

		// The exchange time is multiplied by 1000L before formatting, so it is taken as seconds.
		// The long literal keeps the product in long arithmetic, so 1,500,000,000 s becomes
		// 1,500,000,000,000 ms.
		String time = CommonUtils.formatMillis(
				pi.getExchanged_time() * 1000L, "MM-dd");
		// An empty formatted time clears the field, so a recycled row does not keep the date of
		// the record it showed before.
		if (!TextUtils.isEmpty(time)) {
			String exchangeTime = context.getString(
					R.string.exchange_date, time);
			vh.fifthText.setText(exchangeTime);

		} else
			vh.fifthText.setText("");
		
		String des=pi.getDes();
		// A null or empty description hides the view with GONE, so it takes no space in the row.
		if(TextUtils.isEmpty(des)){
			vh.ellipsizedText.setVisibility(View.GONE);
		}else{
			vh.ellipsizedText.setText(context.getString(R.string.prize_des, des));
			vh.ellipsizedText.setVisibility(View.VISIBLE);
		}
		  
		 vh.sixthText.setText(pi.getActivity_title());
		 

		return convertView;
	}

}
