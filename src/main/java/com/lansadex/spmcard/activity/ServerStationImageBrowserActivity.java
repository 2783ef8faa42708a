/*
 * Browses image URLs passed as a JSON string in the "image_info" extra, shown in a
 * GalleryViewPager with one dot per image. parseIntent fills imageUrls and clamps the start index.
 * setupViewPager binds the adapter, and it must run before createIndicators because it assigns
 * indicatorContainer and adapter. selectIndicator moves the highlight between the dots that
 * createIndicators built. An empty list closes the screen before any view is set up.
 */
package com.lansadex.spmcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.adapter.scale_imageview.GalleryViewPager;
import com.lansadex.spmcard.adapter.scale_imageview.UrlPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 服务站图册浏览界面
 *
 */
public class ServerStationImageBrowserActivity extends BaseActivity<Object> {
	private GalleryViewPager viewPager;
	private UrlPagerAdapter adapter;
	private List<String> imageUrls = new ArrayList<String>();
	private ImageView currentIndicator;
	private int currentIndex;
	private LinearLayout indicatorContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_station_image_browser);
		parseIntent();
		// The finish() calls inside parseIntent do not stop onCreate, so this check is what skips
		// view setup when nothing was parsed.
		if (imageUrls.isEmpty()) {
			finish();
		} else {
			setupViewPager();
			createIndicators();
		}
	}

	/**
	 * Ignores positions past the last dot. Otherwise it resets the previous dot and highlights the
	 * new one, keeping a single highlighted dot tracked in currentIndicator.
	 */
	final void selectIndicator(int position) {
		if (position > indicatorContainer.getChildCount() - 1) {
			return;
		}
		if (currentIndicator != null) {
			currentIndicator
					.setImageResource(R.drawable.shape_indicator_normall2);
		}
		ImageView imageView = (ImageView) indicatorContainer
				.getChildAt(position);
		imageView.setImageResource(R.drawable.shape_indicator_selected);
		currentIndicator = imageView;
	}

	private void createIndicators() {
		indicatorContainer.removeAllViews();
		int size = adapter.getCount();
		int indicatorSize = (int) getResources().getDimension(
				R.dimen.notice_indicator_size);
		for (int i = 0; i < size; i++) {
			ImageView indicator = new ImageView(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
			indicator.setLayoutParams(param);
			if (i == 0) {
				indicator.setImageResource(R.drawable.shape_indicator_selected);
				currentIndicator = indicator;
			} else {
				indicator
						.setImageResource(R.drawable.shape_indicator_normall2);
			}
			// Every dot except the last gets a right margin, so with 3 images dots 0 and 1 are
			// spaced and dot 2 has none.
			if (i < size - 1) {
				param.rightMargin = (int) getResources().getDimension(
						R.dimen.splash_advertisement_indicator_padding);
			}
			indicatorContainer.addView(indicator);
		}
	}

	private void setupViewPager() {
		indicatorContainer=(LinearLayout) findViewById(R.id.tip_view);
		adapter = new UrlPagerAdapter(this, imageUrls);
		adapter.setOnPageSelectedListener(new ServerStationPageChangeListener(this));
		viewPager = (GalleryViewPager) findViewById(R.id.viewer);
		viewPager.setOnItemClickListener(new ServerStationItemClickListener(this));
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(adapter);
		// Set after setAdapter so the pager opens at the index clamped in parseIntent.
		viewPager.setCurrentItem(currentIndex);
	}

	private void parseIntent() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			String info = intent.getStringExtra("image_info");
			Log.d("Tim", "image_info=" + info);
			if (TextUtils.isEmpty(info)) {
				finish();
			} else {
				try {
					JSONObject obj = new JSONObject(info);
					if (obj.has("index")) {
						currentIndex = obj.getInt("index");
					}
					if (obj.has("imglist")) {
						JSONArray imageurls = obj.getJSONArray("imglist");
						for (int i = 0, size = imageurls.length(); i < size; i++) {
							imageUrls.add(imageurls.getString(i));
						}
					}
					// Clamping to 0 first and then to size - 1 turns index 7 with 3 images into 2.
					// An empty list leaves currentIndex at -1, but onCreate finishes before the
					// index is used.
					if (currentIndex < 0) {
						currentIndex = 0;
					}
					if (currentIndex > imageUrls.size() - 1) {
						currentIndex = imageUrls.size() - 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
