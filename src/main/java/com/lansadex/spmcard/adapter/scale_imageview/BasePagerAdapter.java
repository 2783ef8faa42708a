/*
 * Base ViewPager adapter over a list of image path strings, for use inside a GalleryViewPager. It
 * counts pages from the list and removes destroyed page views. Each time the primary page changes,
 * it resets the zoom of the image being left and notifies a PageChangeListener. Subclasses create
 * the page views and, after calling this setPrimaryItem, store the new page's image in the pager,
 * so the reset here acts on the outgoing image.
 */
package com.lansadex.spmcard.adapter.scale_imageview;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BasePagerAdapter extends PagerAdapter {

	/**
	 * 当前索引
	 */
	protected int currentPosition = -1;

	/**
	 * 图片路径集合
	 */
	protected final List<String> urls;

	/**
	 * 上下文对象
	 */
	protected final Context context;

	/**
	 * Optional; when null, page changes are still tracked but nobody is told.
	 */
	protected PageChangeListener pageChangeListener;

	public BasePagerAdapter(Context context, List<String> urls) {
		this.urls = urls;
		this.context = context;
	}

	public BasePagerAdapter() {
		this.urls = null;
		this.context = null;
	}

	public void setOnPageSelectedListener(
			PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// ViewPager calls this on every layout pass, so work is done only when the primary
		// position really changes; currentPosition starts at -1, so the first call always resets
		// and notifies.
		if (currentPosition != position) {
			// The container must be a GalleryViewPager; here currentImageView still holds the
			// outgoing page's image because subclasses replace it only after this call returns.
			GalleryViewPager pager = (GalleryViewPager) container;
			if (pager.currentImageView != null) {
				pager.currentImageView.resetScale();
			}
			this.currentPosition = position;

			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(this.currentPosition);
			}
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by the view itself, which matches subclasses whose instantiateItem
		// returns the view it added.
		return view.equals(object);
	}

	@Override
	public void finishUpdate(ViewGroup arg0) {

	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(ViewGroup arg0) {

	}

}
