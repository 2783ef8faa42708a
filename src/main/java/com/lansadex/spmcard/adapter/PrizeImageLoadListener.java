/*
 * Reacts to prize image loading by toggling a separate background image view: it is hidden while
 * loading, on success and on cancel, and shown only when loading fails. On success, the loaded
 * bitmap is also set as the background of the view being loaded into.
 */
package com.lansadex.spmcard.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PrizeImageLoadListener implements ImageLoadingListener {
	final RecommendPrizeAdapter owner;
	private ImageView imageView;
	
	public PrizeImageLoadListener(RecommendPrizeAdapter owner, ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		imageView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		imageView.setVisibility(View.VISIBLE);
	}

	@SuppressLint("NewApi") 
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		imageView.setVisibility(View.INVISIBLE);
		ImageView view_ = (ImageView) view; 
        try{ 
        	// setBackground needs API level 16, hence the lint suppression; any Throwable raised
        	// here is printed and ignored.
        	view_.setBackground(new BitmapDrawable(owner.context.getResources(), loadedImage));
        }catch (Throwable e) {
        	e.printStackTrace();
		} 
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		imageView.setVisibility(View.INVISIBLE);
	}

}
