/*
 * Pager adapter that repeats realCount file images repeatCount times so paging seems endless. Each
 * virtual position maps back into the path list by modulo. An optional scale type is applied to
 * every new page view.
 */
package com.lansadex.spmcard.adapter.scale_imageview;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansadex.component.widget.scale_imageview.FileTouchImageView;

public class InfinityFilePagerAdapter extends BasePagerAdapter {
	/** 实际数量 */
	private int realCount;
	/** 重复次数 */
	private int repeatCount;
	/** 缩放模式 */
	private ImageView.ScaleType scaleType;

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).currentImageView = ((FileTouchImageView) object).getImageView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FileTouchImageView photoView = new FileTouchImageView(context);
		// Virtual position to list index, e.g. with realCount 3, position 7 gives 7 % 3 = 1;
		// realCount must be non-zero and no larger than the list.
		final int index = position % realCount;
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
		// e.g. realCount 3 and repeatCount 100 give 300 pages.
		return realCount * repeatCount;
	}
}
