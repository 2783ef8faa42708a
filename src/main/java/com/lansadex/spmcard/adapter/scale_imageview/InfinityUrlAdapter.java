/*
 * Repeating pager adapter that builds UrlTouchImageView pages. itemsCount sets both the page count
 * and the modulo that maps a virtual position to a URL index. A scale type, when set, is applied
 * to each page.
 */
package com.lansadex.spmcard.adapter.scale_imageview;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansadex.component.widget.scale_imageview.UrlTouchImageView;

public class InfinityUrlAdapter extends BasePagerAdapter {
	public int realCount;
	private int repeatCount;
	private int itemsCount;
	/** 缩放模式 */
	private ImageView.ScaleType scaleType;

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).currentImageView = ((UrlTouchImageView) object).getImageView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// e.g. with itemsCount 4, position 9 maps to 9 % 4 = 1; itemsCount must be non-zero and no
		// larger than the URL list.
		final int index = position % itemsCount;
		UrlTouchImageView photoView = new UrlTouchImageView(context);
		photoView.setUrl(urls.get(index));
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (scaleType != null)
			photoView.setScaleType(scaleType);
		container.addView(photoView, 0);

		return photoView;
	}

	@Override
	public int getCount() {
		// e.g. repeatCount 50 and itemsCount 4 give 200 pages.
		return repeatCount * itemsCount;
	}
}
