/*
 * Pager adapter that loads each page's image from its URL through the shared Universal Image
 * Loader. It uses one placeholder for both loading and failure, caches in memory and on disk, and
 * gives each page its own UrlLoadingListener to drive progress and scale type.
 */
package com.lansadex.spmcard.adapter.scale_imageview;

import android.content.Context;
import android.view.ViewGroup;

import com.lansadex.component.widget.scale_imageview.UrlTouchImageView;
import com.lansadex.spmcard.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class UrlPagerAdapter extends BasePagerAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;

	public UrlPagerAdapter(Context context, List<String> urls) {
		super(context, urls);
		// The loader singleton must be initialised before displayImage; a default configuration is
		// applied only when none exists yet, so an earlier app-wide configuration is kept.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		// Built once per adapter and shared by every page it creates.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_load_image)
				.showImageOnFail(R.drawable.default_load_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.build();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).currentImageView = ((UrlTouchImageView) object).getImageView();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		UrlTouchImageView photoView = new UrlTouchImageView(context);
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Loading runs asynchronously; the position indexes the URL list directly, so it must be
		// below urls.size().
		imageLoader.displayImage(urls.get(position),
				photoView.getScaleImageView(), displayOptions,
				new UrlLoadingListener(this, photoView));

		container.addView(photoView, 0);

		return photoView;
	}

}
