/*
 * Pager adapter that shows one FileTouchImageView per path, sized to fill the pager, and tells the
 * GalleryViewPager which page image is current.
 */
package com.lansadex.spmcard.adapter.scale_imageview;

import android.content.Context;
import android.view.ViewGroup;

import com.lansadex.component.widget.scale_imageview.FileTouchImageView;

import java.util.List;

public class FilePagerAdapter extends BasePagerAdapter {

	public FilePagerAdapter(Context context, List<String> urls) {
		super(context, urls);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The super call runs first so the outgoing image is reset before currentImageView is
		// replaced with this page's image.
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).currentImageView = ((FileTouchImageView) object)
				.getImageView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		FileTouchImageView photoView = new FileTouchImageView(context);
		photoView.setUrl(urls.get(position));
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(photoView, 0);
		return photoView;
	}

}
