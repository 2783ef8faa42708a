/*
 * Pages splash advertisements in a ViewPager, with one inflated image page per advertisement,
 * loading each popup picture through the shared Universal Image Loader singleton.
 * setAdvertisements builds the pages. instantiateItem attaches the page at a position, displays
 * its image and installs an AdvertisementClickListener with that position. destroyItem detaches
 * the page again.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lansadex.spmcard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lansadex.spmcard.core.model.AdvertisementInfo;

import java.util.ArrayList;
import java.util.List;

public class SplashAdvertisementAdapter extends PagerAdapter {
	
	private List<View> pageViews = new ArrayList<View>();
	private Context context;
	private LayoutInflater inflater;
	private List<AdvertisementInfo> advertisements = new ArrayList<AdvertisementInfo>();
	private ImageLoader imageLoader;
	AdvertisementItemListener listener;
	private DisplayImageOptions displayOptions;
	
	public SplashAdvertisementAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// The singleton is initialised with default settings only if nothing has initialised it
		// yet, so any existing configuration is kept.
		if(!imageLoader.isInited()) {
			ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
			imageLoader.init(config);
		}
		// The splash drawable is shown while loading, for an empty URI and on failure, and loaded
		// images are cached in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.splash)
							.showImageForEmptyUri(R.drawable.splash)
							.showImageOnFail(R.drawable.splash)
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.build();
	}
	
	public void setListener(AdvertisementItemListener listener) {
		this.listener = listener;
	}

	public void setAdvertisements(List<AdvertisementInfo> advertisements) {
		// Null or empty lists are ignored, keeping the current pages.
		if (advertisements == null || advertisements.size() < 1) {
			return;
		}
		this.advertisements = advertisements;
		for (int i = 0; i < this.advertisements.size(); i++) {
			pageViews.add(inflater.inflate(R.layout.splash_advertisement_list_item, null));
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
		// Pages are the views themselves, so identity comparison matches a view to its key.
		return view == object;
	}
	
	@Override
    public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}
	
	@Override
    public Object instantiateItem(View container, int position) {
		ImageView imageView = (ImageView) pageViews.get(position);
		((ViewPager) container).addView(imageView);
		AdvertisementInfo info = getAdvertisement(position);
		imageLoader.displayImage(info.getPopuppic(), imageView, displayOptions);
		imageView.setOnClickListener(new AdvertisementClickListener(this, position));
		return imageView;
	}
	
}
