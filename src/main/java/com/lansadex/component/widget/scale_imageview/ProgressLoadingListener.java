/*
 * Image loader callback that shows UrlTouchImageView's progress indicator while loading and hides
 * it when the load succeeds, fails or is cancelled.
 */
package com.lansadex.component.widget.scale_imageview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 加载开始显示进度条，结束隐藏；加载成功后切换为可缩放的MATRIX模式
 */
class ProgressLoadingListener extends SimpleImageLoadingListener {

	private final UrlTouchImageView view;

	ProgressLoadingListener(UrlTouchImageView view) {
		this.view = view;
	}

	@Override
	public void onLoadingStarted(String imageUri, View v) {
		view.showProgress();
	}

	@Override
	public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
		// On failure the scale type is left unchanged.
		view.hideProgress();
	}

	@Override
	public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
		// The scale type becomes MATRIX only after a successful load. Failed or cancelled loads
		// leave it as it was.
		view.setScaleType(ImageView.ScaleType.MATRIX);
		view.hideProgress();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View v) {
		view.hideProgress();
	}
}
