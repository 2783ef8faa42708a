/*
 * Clears web page caches at most once every seven days. A single application-wide instance reads
 * the last clearing time from private preferences. When a full interval has passed, it deletes
 * three cache directories on a background thread. The very first call only records the current
 * time, so the first clearing comes one full interval later.
 */
package com.lansadex.component.ttq_webview;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * 网页缓存定时清理：距上次清理满 7 天时，在后台删除 webcache 目录和 WebView 的缓存目录
 */
public class WebViewCacheHandler {

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. The 7L keeps the product
     * in long arithmetic.
     */
    private static final long CLEAR_INTERVAL = 7L * 24 * 60 * 60 * 1000;
    private static WebViewCacheHandler instance;
    private final Context context;

    private WebViewCacheHandler(Context context) {
        // Keeping the application context means the long-lived instance never holds on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized WebViewCacheHandler getInstance(Context context) {
        if (instance == null) {
            instance = new WebViewCacheHandler(context);
        }
        return instance;
    }

    public void clearWebViewCacheByTimer() {
        final SharedPreferences prefs = context.getSharedPreferences("webview_cache", Context.MODE_PRIVATE);
        final long now = System.currentTimeMillis();
        long last = prefs.getLong("last_clear_time", 0);
        // A missing key reads as 0, meaning no clearing was ever recorded. The clock starts now
        // instead of clearing at once.
        if (last == 0) {
            prefs.edit().putLong("last_clear_time", now).apply();
            return;
        }
        // Example: last = 1,000 and now = 500,000,000 gives a difference below 604,800,000, so
        // nothing is deleted.
        if (now - last < CLEAR_INTERVAL) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                delete(new File(context.getFilesDir(), "webcache"));
                delete(new File(context.getCacheDir(), "webviewCache"));
                delete(new File(context.getCacheDir(), "WebView"));
                // The stored time is the moment of the call, written only after all three
                // deletions have run.
                prefs.edit().putLong("last_clear_time", now).apply();
            }
        }).start();
    }

    /**
     * Depth-first: children go before their directory, since only an empty directory can be
     * deleted. listFiles gives null for plain files and missing paths, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
