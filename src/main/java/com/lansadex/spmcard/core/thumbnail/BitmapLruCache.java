package com.lansadex.spmcard.core.thumbnail;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v4.util.LruCache;

/**
 * An LRU cache that is measured in bytes of bitmap memory, so maxSize is a byte budget.
 */
class BitmapLruCache extends LruCache<String, CacheEntry> {
	final ThumbnailManager owner;

	BitmapLruCache(ThumbnailManager owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, CacheEntry oldValue, CacheEntry newValue) {
		// An entry pushed out by the size limit lets go of its bitmap without recycling it, since an
		// image view may still show it. Entries replaced by put or removed directly keep theirs.
		if (evicted && oldValue != null && oldValue.bitmap != null && !oldValue.bitmap.isRecycled()) {
			oldValue.bitmap = null;
		}
		super.entryRemoved(evicted, key, oldValue, newValue);
	}

	@SuppressLint("NewApi")
	@Override
	protected int sizeOf(String key, CacheEntry entry) {
		// An entry with no bitmap has size 0, so waiting and failed entries never count toward the
		// limit.
		if (entry != null && entry.bitmap != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				return entry.bitmap.getByteCount();
			} else {
				// Before API 12 there was no getByteCount. For example, rows of 400 bytes × 300
				// high give 120000.
				return entry.bitmap.getRowBytes() * entry.bitmap.getHeight();
			}
		}
		return 0;
	}
}
