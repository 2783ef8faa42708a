/*
 * Holds a zoomable TouchImageView that fills the layout and a progress bar centred over it, hidden
 * at first. setUrl loads a network image into the image view through the shared Universal Image
 * Loader and passes this layout to ProgressLoadingListener as the load callback. showProgress and
 * hideProgress only toggle the bar's visibility, and setScaleType forwards to the image view.
 */
package com.lansadex.component.widget.scale_imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 可缩放的网络图片：TouchImageView加居中的加载进度条
 */
public class UrlTouchImageView extends RelativeLayout {

	private TouchImageView imageView;
	private ProgressBar progressBar;

	public UrlTouchImageView(Context context) {
		super(context);
		init(context);
	}

	public UrlTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors end here, so the children exist before any getter or setUrl call.
	 */
	private void init(Context context) {
		imageView = new TouchImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The bar is added after the image view, and RelativeLayout draws later children on top,
		// so the spinner stays visible over the picture.
		progressBar = new ProgressBar(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		progressBar.setVisibility(View.GONE);
		addView(progressBar, params);
	}

	public TouchImageView getImageView() {
		return imageView;
	}

	/**
	 * 图片加载器显示图片用的ImageView
	 */
	public ImageView getScaleImageView() {
		// Returns the same object as getImageView, typed as a plain ImageView for callers that
		// only need that type.
		return imageView;
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}

	/**
	 * 加载图片，加载中显示进度条，加载完成后可缩放
	 */
	public void setUrl(String url) {
		// The loader is a process-wide singleton, so the first setUrl from any instance may
		// initialise it.
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// Initialises the loader with the library's default configuration, so this view works
			// even if the app never configured the loader.
			loader.init(ImageLoaderConfiguration.createDefault(getContext()));
		}
		loader.displayImage(url, imageView, new ProgressLoadingListener(this));
	}
}
