package com.lansadex.spmcard.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.lansadex.spmcard.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Resets the post image on each load stage; every stage leaves the grey background or the loaded
 * bitmap. The loader passes no view once the row's view has been collected; then there is nothing
 * to reset.
 */
class PostImageLoadListener implements ImageLoadingListener {
	final NotificationMsgAdapter adapter;

	PostImageLoadListener(NotificationMsgAdapter imagAdapter) {
		adapter = imagAdapter;
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		ImageView iv = (ImageView) arg1;
		iv.setImageBitmap(null);

		iv.setBackgroundColor(0xffEBEBEB);
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		if (arg1 == null)
			return;
		ImageView iv = (ImageView) arg1;
		iv.setImageResource(R.drawable.default_load_image);
		iv.setBackgroundColor(0xffEBEBEB);
	}

	@SuppressLint("NewApi")
	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
		if (arg1 == null)
			return;
		ImageView iv = (ImageView) arg1;
		// The bitmap is set as the background and the foreground is cleared, so the grey
		// placeholder colour is replaced.
		iv.setImageBitmap(null);
		// setBackground needs API 16; a failure is only logged and the grey placeholder stays.
		try {
			iv.setBackground(new BitmapDrawable(adapter.context.getResources(),
					arg2));
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
		if (arg1 == null)
			return;
		((ImageView) arg1).setImageBitmap(null);
		((ImageView) arg1).setBackgroundColor(0xffEBEBEB);
	}
}
