/*
 * Per-URL cache slot holding the bitmap, load state and failure count.
 */
package com.lansadex.spmcard.core.thumbnail;

import android.graphics.Bitmap;

class CacheEntry {
	Bitmap bitmap;
	int state;// 0 waiting, 1 loading, 2 done
	int failCount;
}
