/*
 * Pages notice advertisements in a ViewPager. setAdvertisements stores the list and inflates one
 * page view per entry. instantiateItem adds the page at a position to the pager, loads its popup
 * picture through a ThumbnailManager and attaches a click listener carrying that position. The
 * loader is set up once in the constructor with a placeholder, disk caching, and rounded corners
 * sized by a dimension resource.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.model.AdvertisementInfo;
import com.lansadex.spmcard.core.thumbnail.ThumbnailManager;

import java.util.ArrayList;
import java.util.List;

public class NoticePageAdapter extends PagerAdapter {
	
	private List<View> pageViews = new ArrayList<View>();
	private Context context;
	private LayoutInflater inflater;
	private List<AdvertisementInfo> advertisements = new ArrayList<AdvertisementInfo>();
	protected ThumbnailManager imageLoader;
	OnPageSelectedListener listener;
	
	public NoticePageAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		// An eighth of the heap limit in bytes is passed as the loader's cache size, e.g. 16777216
		// for a maxMemory of 134217728.
		int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
		imageLoader = new ThumbnailManager(context, cacheSize, "image");
		imageLoader.setPlaceholderRes(R.drawable.notice_default);
		imageLoader.setDiskCacheEnabled(true);
		int roundPixels = (int)context.getResources().getDimension(R.dimen.notice_round_radius);
		imageLoader.setCornerRadius(roundPixels);
	}
	
	public void setListener(OnPageSelectedListener listener) {
		this.listener = listener;
	}

	public void setAdvertisements(List<AdvertisementInfo> advertisements) {
		// Null or empty input leaves the current advertisements and pages untouched.
		if (advertisements == null || advertisements.size() < 1) {
			return;
		}
		this.advertisements = advertisements;
		for (int i = 0; i < this.advertisements.size(); i++) {
			pageViews.add(inflater.inflate(R.layout.notice_list_item, null));
		}
		notifyDataSetChanged();
	}
	
	public AdvertisementInfo getAdvertisement(int position) {
		return advertisements.get(position);
	}

	@Override
	public int getCount() {
		return advertisements.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the inflated views themselves, so the key returned by instantiateItem is
		// matched by identity.
		return view == object;
	}
	
	@Override
    public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}
	
	@Override
    public Object instantiateItem(View container, int position) {
		// The inflated item layout is cast to ImageView, so its root view must be an ImageView.
		ImageView imageView = (ImageView) pageViews.get(position);
		((ViewPager) container).addView(imageView);
		AdvertisementInfo info = getAdvertisement(position);
		imageLoader.display(imageView, info.getPopuppic());
		imageView.setOnClickListener(new NoticePageClickListener(this, position));
		return imageView;
	}
	
}
