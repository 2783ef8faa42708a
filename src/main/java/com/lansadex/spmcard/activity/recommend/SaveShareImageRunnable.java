/*
 * Runnable that saves the share bitmap as share_icon_3.png inside the QQ_SHARE_FILE_PATH subfolder
 * of the base path it was given.
 */
package com.lansadex.spmcard.activity.recommend;

import android.graphics.Bitmap;

import com.lansadex.spmcard.util.NetworkUtil;

import java.io.File;

class SaveShareImageRunnable implements Runnable {
	final RecommendActivity outer;
	private final Bitmap shareBitmap;
	private final String sharePath;
	
	SaveShareImageRunnable(RecommendActivity recommendActivity, Bitmap shareBitmap, String sharePath) {
		outer = recommendActivity;
		this.shareBitmap = shareBitmap;
		this.sharePath = sharePath;
	}

	@Override
	public void run() {
		// String.valueOf turns a null sharePath into the text "null" instead of throwing, so the
		// folder then starts with that text.
		NetworkUtil.saveBitmap(shareBitmap, new StringBuilder(String.valueOf(sharePath)).append(File.separator).append(RecommendActivity.QQ_SHARE_FILE_PATH).toString(), "share_icon_3.png");
	}
}
