/*
 * Base for list adapters that load thumbnails: it keeps a context, an inflater and one
 * ThumbnailManager per adapter, and passes the host's resume, pause and teardown calls on to that
 * manager.
 */
package com.lansadex.spmcard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.lansadex.spmcard.core.thumbnail.ThumbnailManager;

public abstract class CachedBaseAdapter extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected ThumbnailManager cache;
    
    public CachedBaseAdapter(Context context, String cacheName) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The cast binds before the division, so the manager gets one eighth of maxMemory; a
        // 268435456-byte limit gives 33554432.
        cache = new ThumbnailManager(context, (int)Runtime.getRuntime().maxMemory() / 8, cacheName);
    }
    
    public CachedBaseAdapter(Context context, int placeholderResId, String cacheName) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        cache = new ThumbnailManager(context, (int)Runtime.getRuntime().maxMemory() / 8, cacheName);
        // Same as the other constructor, plus a placeholder resource handed to the manager.
        cache.setPlaceholderRes(placeholderResId);
    }
    
    /**
     * 恢复image cache
     * 
     */
    public void releaseCache() {
        cache.resume();
    }

    /**
     * 暂停image cache
     * 
     */
    public void flushCache() {
        cache.pause();
    }
    
    /**
     * 结束image cache
     * 
     */
    public void closeCache() {
        // destroy runs before clearCache, and the field keeps pointing at the same manager
        // afterwards.
        cache.destroy();
        cache.clearCache();
    }
}
