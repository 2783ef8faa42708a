/*
 * Background HandlerThread that runs the loading passes for one ThumbnailManager. Each message 0
 * takes the claimed URLs and reads each one from the disk cache when that is enabled, downloading
 * it otherwise. It then stores each result and posts message 2 back to the owner.
 */
package com.lansadex.spmcard.core.thumbnail;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.lansadex.spmcard.util.CommonUtils;

import java.util.ArrayList;

class ThumbnailWorker extends HandlerThread implements Handler.Callback {
	private final ArrayList<String> pendingUrls = new ArrayList<String>();
	private Handler handler;
	final ThumbnailManager owner;

	public ThumbnailWorker(ThumbnailManager owner) {
		super("ThumbnailLoader");
		this.owner = owner;
	}

	/**
	 * Called after start(). getLooper waits until the thread's looper exists, and the handler is
	 * made once and reused.
	 */
	public void requestLoad() {
		if (handler == null) {
			handler = new Handler(getLooper(), this);
		}
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean handleMessage(Message message) {
		System.gc();
		loadPending();
		System.gc();
		owner.handler.sendEmptyMessage(2);
		return true;
	}

	/**
	 * pendingUrls is reused on each pass, and collectPending clears it. Any Throwable from the
	 * disk or the download leaves bmp null, so storeBitmap records a failure and the thread keeps
	 * running.
	 */
	private void loadPending() {
		owner.collectPending(pendingUrls);
		int size = pendingUrls.size();
		if (size != 0) {
			for (int i = 0; i < size; i++) {
				String url = pendingUrls.get(i);
				Bitmap bmp = null;
				if (url != null) {
					try {
						if (owner.diskCacheEnabled) {
							String key = CommonUtils.md5(url);
							bmp = owner.diskCache.getBitmap(key);
							if (bmp == null || bmp.isRecycled()) {
								bmp = owner.downloadBitmap(url);
							}
						} else {
							bmp = owner.downloadBitmap(url);
						}
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				owner.storeBitmap(url, bmp);
			}
		}
	}
}
