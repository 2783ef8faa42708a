/*
 * Puts URL thumbnails into ImageViews through a memory LRU, an optional disk cache and HTTP.
 * display shows a cached bitmap at once, or records the view in pendingViews and posts message 1
 * on the handler of the thread that built the manager. That message starts a ThumbnailWorker,
 * which claims waiting entries through collectPending, loads each, passes it to storeBitmap and
 * posts message 2. notifyPending then retries every pending view and schedules another pass while
 * any remain; pause stops new passes and makes storeBitmap drop results.
 */
package com.lansadex.spmcard.core.thumbnail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lansadex.spmcard.core.http.HttpRequestSender;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.imageutils.ImageDiskCache;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.NetworkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailManager implements Handler.Callback {
	private EvictionListener listener;
	private int placeholderRes;
	private int cornerRadius = -1;

	/**
	 * Keyed by view, so a view reused for another URL replaces its earlier request. An entry is
	 * removed once its bitmap is shown.
	 */
	private final ConcurrentHashMap<ImageView, String> pendingViews = new ConcurrentHashMap<ImageView, String>();
	final Handler handler = new Handler(this);

	private ThumbnailWorker worker;
	private boolean paused;
	/**
	 * Set while a message 1 is queued, so repeated display calls post only one message.
	 */
	private boolean scheduled;

	HttpRequestSender requester;
	ImageDiskCache diskCache;
	private final LruCache<String, CacheEntry> memoryCache;

	boolean diskCacheEnabled;
	private Context context;

	public ThumbnailManager(Context context, int maxMemory, String diskCachePath) {
		this.context = context;
		requester = new HttpRequestSender();
		diskCache = new ImageDiskCache(context, diskCachePath);
		memoryCache = new BitmapLruCache(this, maxMemory);
	}

	public void setListener(EvictionListener listener) {
		this.listener = listener;
	}

	public void setPlaceholderRes(int resId) {
		this.placeholderRes = resId;
	}

	public void setCornerRadius(int radius) {
		this.cornerRadius = radius;
	}

	public void setDiskCacheEnabled(boolean enabled) {
		this.diskCacheEnabled = enabled;
	}

	/**
	 * Returns null both for an unknown URL and for an entry that exists but has not loaded yet.
	 */
	public Bitmap getCachedBitmap(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		if (memoryCache != null) {
			CacheEntry entry = memoryCache.get(url);
			return entry == null ? null : entry.bitmap;
		}
		return null;
	}

	public void display(ImageView view, String url) {
		if (TextUtils.isEmpty(url) || !NetworkUtil.isNetworkAvailable(context)) {
			showPlaceholder(view);
			return;
		}

		url = CommonUtils.toFullUrl(url);
		//设置一个标签值，用来判断获取下来的数据与这个imageView是否属于同一个视图
		view.setTag(url);
		if (url == null) {
			pendingViews.remove(view);
		} else if (tryShowCached(view, url)) {
			pendingViews.remove(view);
		} else {
			pendingViews.put(view, url);
			if (!paused) {
				scheduleLoad();
			}
		}
	}

	/**
	 * Shows the bitmap only when the entry is done, holds a live bitmap and the view's tag still
	 * equals url, so a reused view never gets another URL's image. Otherwise it creates a missing
	 * entry and rearms it: state 0 with the placeholder, or state 2 once failCount passes 5. For
	 * example, after six failed loads failCount is 6, so the entry is set to 2 and collectPending
	 * stops picking it.
	 */
	private boolean tryShowCached(ImageView view, String url) {
		CacheEntry entry = memoryCache.get(url);
		String viewUrl = (String) view.getTag();
		if (entry == null) {
			entry = new CacheEntry();
			memoryCache.put(url, entry);
		} else if (entry.state == 2) {
			Bitmap bmp = entry.bitmap;
			if (bmp != null && viewUrl!=null && viewUrl.equals(url) && !bmp.isRecycled()) {
				view.setImageBitmap(bmp);
				return true;
			}
		}

		if (entry.failCount > 5) {
			entry.state = 2;
		} else {
			resetPlaceholder(view);
			entry.state = 0;
		}
		return false;
	}

	@SuppressLint("NewApi")
	public void destroy() {
		pause();
		if (worker != null) {
			worker.quit();
			worker = null;
		}
		this.pendingViews.clear();
	}

	/**
	 * Empties the pending views and the disk cache and leaves the memory cache as it is.
	 */
	public void clearCache() {
		this.pendingViews.clear();
		diskCache.clear();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
		if (!pendingViews.isEmpty()) {
			scheduleLoad();
		}
	}

	private void scheduleLoad() {
		if (!scheduled) {
			scheduled = true;
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		boolean handled = true;
		switch (msg.what) {
		case 1:// start loading the pending urls
			scheduled = false;
			if (!paused) {
				if (worker == null) {
					worker = new ThumbnailWorker(this);
					worker.start();
				}
				worker.requestLoad();
			}
			break;
		case 2:// a loading pass has finished
			if (!paused) {
				notifyPending();
			}
			break;
		default:
			handled = false;
		}
		return handled;
	}
	
	private void showPlaceholder(ImageView view) {
		if (placeholderRes >= 1) {
			view.setImageResource(placeholderRes);
		}
	}
	
	private void resetPlaceholder(ImageView view) {
		if (placeholderRes >= 1) {
			view.setImageResource(placeholderRes);
		}
	}

	/**
	 * Views that get shown are removed through the iterator. Any that remain keep the loop going
	 * by posting another message 1.
	 */
	private void notifyPending() {
		Set<ImageView> views = ((AbstractMap<ImageView, String>) pendingViews).keySet();
		for (Iterator<ImageView> it = views.iterator(); it.hasNext();) {
			ImageView view = it.next();
			String url = pendingViews.get(view);
			if (tryShowCached(view, url)) {
				it.remove();
			}
		}

		if (!pendingViews.isEmpty()) {
			scheduleLoad();
		}
	}

	void storeBitmap(String url, Bitmap bmp) {
		// While paused, a finished load is dropped and its entry stays at state 1. After resume,
		// the next notifyPending finds it not done and resets it to 0, and a later pass loads it
		// again.
		if (!paused) {
			CacheEntry entry = memoryCache.get(url);
			if (entry == null) {
				entry = new CacheEntry();
			}
			entry.state = 2;
			// Reached when a load ends for an entry that has already failed more than five times.
			// The bitmap is cleared, the entry is stored and the listener gets the URL.
			if (entry.failCount > 5) {
				entry.bitmap = null;
				memoryCache.put(url, entry);
				if (listener != null) {
					listener.onEvicted(url);
				}
			} else if (bmp == null) {
				// A null bitmap only counts a failure. State 2 with no bitmap sends the entry back
				// to 0 at the next tryShowCached, until the count passes 5.
				entry.failCount++;
			} else {
				// Taken out while its bitmap is set and put back after, so the cache counts the
				// bitmap's bytes.
				memoryCache.remove(url);
				try {
					// Memory gets the rounded copy when cornerRadius is above 0, while the disk
					// keeps the original under the md5 of the URL. If rounding or saving throws,
					// the entry is still put back at state 2 with whatever bitmap it had before.
					if (cornerRadius>0) {
						entry.bitmap =makeRoundedCorners(bmp, cornerRadius);
					} else {
						entry.bitmap=bmp;
					}
					String key = CommonUtils.md5(url);
					diskCache.saveBitmap(key, bmp);
				}catch(OutOfMemoryError oe) {
					
				} catch (Exception e) {
				}
				memoryCache.put(url, entry);
			}
		}
	}

	/**
	 * Runs on the worker thread. It claims each waiting entry by moving it from 0 to 1, so a URL
	 * is not loaded twice across passes, and a URL shared by two views enters the list once.
	 */
	void collectPending(ArrayList<String> list) {
		list.clear();
		for (String url : pendingViews.values()) {
			CacheEntry entry = memoryCache.get(url);
			if (entry != null) {
				if (entry.state == 0) {
					entry.state = 1;
					if (!list.contains(url)) {
						list.add(url);
					}
				}
			}
		}
	}

	/**
	 * Bitmaps decoded with these options are marked purgeable and input-shareable.
	 */
	public static BitmapFactory.Options createDecodeOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inInputShareable = true;
		return options;
	}

	/**
	 * The round rectangle acts as a mask: under SRC_IN, source pixels are kept only where it was
	 * drawn. A 100×80 source with px 10 gives a 100×80 ARGB_8888 copy with transparent corners of
	 * radius 10.
	 */
	public static Bitmap makeRoundedCorners(Bitmap bitmap, int px) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		int color = 0xff424242;
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight());
		RectF rectF = new RectF(rect);
		int roundPx = px;
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(
				android.graphics.PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * Fetch exceptions reach the caller. decodeStream returns null for data it cannot decode,
	 * which storeBitmap counts as a failure, and the stream is closed on every path.
	 */
	Bitmap downloadBitmap(String url) {
		InputStream stream = null;
		try {
			RequestInfo requestInfo = new RequestInfo(Model.GET);
			requestInfo.setUrl(url);
			stream = requester.fetchStream(requestInfo, null);
			return BitmapFactory.decodeStream(stream, null,
					createDecodeOptions());
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}

}
