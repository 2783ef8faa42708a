/*
 * Image-loading callback tied to one UrlTouchImageView page. It shows a progress indicator while
 * the image loads and switches the inner image's scale type to suit each state. CENTER is used
 * while loading and after failure or cancel, so the placeholder drawable sits unscaled in the
 * middle. MATRIX is set only once the bitmap arrives, which hands placement to the zoomable view's
 * matrix.
 */
package com.lansadex.spmcard.adapter.scale_imageview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lansadex.component.widget.scale_imageview.UrlTouchImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class UrlLoadingListener implements ImageLoadingListener {

	final UrlPagerAdapter owner;
	private final UrlTouchImageView imageView;

	UrlLoadingListener(UrlPagerAdapter owner, UrlTouchImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		imageView.getScaleImageView().setScaleType(ImageView.ScaleType.CENTER);
		imageView.showProgress();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		imageView.getScaleImageView().setScaleType(ImageView.ScaleType.CENTER);
		imageView.hideProgress();
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		imageView.getScaleImageView().setScaleType(ImageView.ScaleType.MATRIX);
		imageView.hideProgress();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		imageView.getScaleImageView().setScaleType(ImageView.ScaleType.CENTER);
		imageView.hideProgress();
	}
}
