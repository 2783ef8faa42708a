/*
 * Lists recommendation records, appended in pages by addRecords and emptied by clearRecords, and
 * tracks which accounts have already been reminded to log in. A record whose islogin is "0" shows
 * an un-logged label, its title and a remind label; other records show a logged label and the
 * title as a prize description. addRemindedAccount records an account once and rebinds the list.
 * This flips that row's label to the reminded text and makes isEnabled return false, so only
 * unreminded, un-logged rows stay clickable.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansadex.component.widget.RoundImageView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.RecommendRcordInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendRecordAdapter extends CachedBaseAdapter {
	private List<RecommendRcordInfo> records = new ArrayList<RecommendRcordInfo>();
	private List<String> remindedAccounts = new ArrayList<String>();
	
	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	public RecommendRecordAdapter(Context context) {
		super(context, R.drawable.default_head_portrait_gray, "image");
	}
	
	/**
	 * Null or empty accounts and accounts already in the list are ignored, and nothing is notified
	 * for them.
	 */
	public void addRemindedAccount(String account) {
		if (TextUtils.isEmpty(account)) {
			return;
		}
		if (!remindedAccounts.contains(account)) {
			remindedAccounts.add(account);
			notifyDataSetChanged();
		}
	}
	
	public void clearRecords(boolean notify) {
		if (records == null || records.size() < 1) {
			return;
		}
		records.clear();
		if (notify) {
			notifyDataSetChanged();
		}
   	}
	
	public void addRecords(List<RecommendRcordInfo> recommendRecordInfos) {
		if (recommendRecordInfos == null || recommendRecordInfos.size() < 1) {
			return;
		}
		this.records.addAll(recommendRecordInfos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	public RecommendRcordInfo getRecord(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		RecommendRcordInfo recommendRcordInfo = records.get(position);
		// A row can be picked only when islogin is exactly "0" and its account has not been
		// reminded; any other islogin value, including null, disables it.
		return "0".equals(recommendRcordInfo.getIslogin()) && !remindedAccounts.contains(recommendRcordInfo.getAccount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recommend_record_list_item, null);
			RecordViewHolder holder = new RecordViewHolder();
			holder.headPortrait = (RoundImageView) convertView.findViewById(R.id.head_portrait);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phoneNumber = (TextView) convertView.findViewById(R.id.phone_number);
			holder.loginStatus = (TextView) convertView.findViewById(R.id.login_status);
			holder.prizeDes = (TextView) convertView.findViewById(R.id.prize_des);
			holder.loggedPrizeDes = (TextView) convertView.findViewById(R.id.logined_prize_des);
			holder.remindLoginLabel = (TextView) convertView.findViewById(R.id.remind_login_label);
			convertView.setTag(holder); 
		}
		RecordViewHolder holder = (RecordViewHolder) convertView.getTag();
		RecommendRcordInfo record = getRecord(position);
		cache.display(holder.headPortrait, record.getHeadimg());
		// A null or empty username is shown as a single space rather than empty text.
		String name = " ";
		if (!TextUtils.isEmpty(record.getUsername())) {
			name = record.getUsername();
		}
		holder.name.setText(name);
		holder.phoneNumber.setText(record.getAccount());
		// Each branch sets every visibility that the other branch changes, so a recycled row
		// carries nothing over from its previous record.
		if ("0".equals(record.getIslogin())) {
			// 未登录显示引导用户登录标识
			holder.loginStatus.setText(R.string.un_login_label);
			holder.loginStatus.setTextColor(0xff333333);
			holder.loggedPrizeDes.setText(record.getTitle());
			holder.loggedPrizeDes.setVisibility(View.VISIBLE);
			holder.prizeDes.setVisibility(View.GONE);
			// Reminded accounts get the reminded text in the same colour as the logged label;
			// others get the remind prompt in its own highlight colour.
			if (remindedAccounts.contains(record.getAccount())) {
				holder.remindLoginLabel.setText(R.string.reminded_login_txt);
				holder.remindLoginLabel.setTextColor(0xff999999);
			} else {
				holder.remindLoginLabel.setText(R.string.remind_login_txt);
				holder.remindLoginLabel.setTextColor(0xffff9000);
			}
			holder.remindLoginLabel.setVisibility(View.VISIBLE);
			
		} else {
			// 已经登录显示奖项描述
			holder.loginStatus.setText(R.string.logined_label);
			holder.loginStatus.setTextColor(0xff999999);
			holder.loggedPrizeDes.setVisibility(View.GONE);
			holder.remindLoginLabel.setVisibility(View.GONE);
			holder.prizeDes.setVisibility(View.VISIBLE);
			holder.prizeDes.setText(record.getTitle());
		}
		return convertView;
	}
	
}
