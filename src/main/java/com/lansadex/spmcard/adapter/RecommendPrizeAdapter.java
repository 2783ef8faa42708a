/*
 * Backs a list of recommendable prizes that grows by appending pages through addPrizes and can be
 * emptied with clearPrizes. Each row shows a name, the remaining count and two prices, with the
 * original price struck through. Each row also shows an image loaded through the inherited
 * imageLoader, with a PrizeImageLoadListener toggling a background image. Each row's exchange
 * button reports its position to the OnExchangeListener set on the adapter, read through the
 * package-visible listener field.
 */
package com.lansadex.spmcard.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.RecommendPrizeInfo;
import com.lansadex.spmcard.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendPrizeAdapter extends ImageLoaderBaseAdapter {

	private List<RecommendPrizeInfo> prizes = new ArrayList<RecommendPrizeInfo>();
	OnExchangeListener listener;
	private int screenWidth;
	
	@Override
	public Object getItem(int position) {
		return getPrize(position);
	}
	
	public RecommendPrizeAdapter(Context context) {
		super(context);
		// The context must be an Activity or the cast throws; the display width read here sizes
		// every prize image.
		Activity activity = (Activity)context;
		Display display = activity.getWindowManager().getDefaultDisplay();  
        screenWidth = display.getWidth();  
	}
	
	public void setOnExchangeListener(OnExchangeListener listener) {
		this.listener = listener;
	}
	
	public void clearPrizes(boolean notify) {
		// Clearing an already empty list returns early and skips the notification even when notify
		// is true.
		if (prizes == null || prizes.size() < 1) {
			return;
		}
		prizes.clear();
		if (notify) {
			notifyDataSetChanged();
		}
   	}
	
	public void addPrizes(List<RecommendPrizeInfo> prizes) {
		if (prizes == null || prizes.size() < 1) {
			return;
		}
		// New prizes are appended after the existing ones, so paging keeps earlier rows in place.
		this.prizes.addAll(prizes);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return prizes == null ? 0 : prizes.size();
	}

	public RecommendPrizeInfo getPrize(int position) {
		return prizes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.recommend_prize_list_item, null);
			PrizeViewHolder holder = new PrizeViewHolder(this);
			holder.prizeName = (TextView) convertView.findViewById(R.id.prize_name);
			holder.surplusCount = (TextView) convertView.findViewById(R.id.prize_surplus_count);
			holder.recommendCount = (TextView) convertView.findViewById(R.id.recommend_count);
			holder.originalPrice = (TextView) convertView.findViewById(R.id.original_price);
			holder.exchangeButton = (Button) convertView.findViewById(R.id.exchange_prize);
			holder.prizeImage = (ImageView) convertView.findViewById(R.id.prize_img);
			holder.prizeImageBackground = (ImageView) convertView.findViewById(R.id.prize_img_2);
			convertView.setTag(holder); 
		}
		PrizeViewHolder holder = (PrizeViewHolder) convertView.getTag();
		RecommendPrizeInfo prizeInfo = getPrize(position);
		holder.prizeName.setText(prizeInfo.getName());
		String surplusCount = context.getString(R.string.prize_surplus_count, prizeInfo.getNum());
		holder.surplusCount.setText(surplusCount);
		String recommendCount = context.getString(R.string.recommend_count, prizeInfo.getSprice());
		holder.recommendCount.setText(recommendCount);
		String originalPrice = context.getString(R.string.original_price, prizeInfo.getCprice());
		holder.originalPrice.setText(originalPrice);
		holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		imageLoader.displayImage(prizeInfo.getPic(), holder.prizeImage, new PrizeImageLoadListener(this, holder.prizeImageBackground));
		// A new listener is created on every bind and replaces the one from the row's previous
		// position, so a recycled row reports its current position.
		holder.exchangeButton.setOnClickListener(new ExchangeClickListener(this, position));
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.prizeImage.getLayoutParams();
		// The height is half of the screen width minus 8dp, less twice 12dp, with integer
		// division: if 8dp converts to 24 px and 12dp to 36 px, a 1080 px screen gives (1080 - 24)
		// / 2 - 36 * 2 = 456 px.
		params.height = (screenWidth - CommonUtils.dipToPx(context, 8.0F)) / 2 - CommonUtils.dipToPx(context, 12.0F) * 2;
		return convertView;
	}
	
}
