/*
 * Loads two thumbnails from the local test server into a manager whose memory budget fits only
 * one, then checks that the first entry is evicted while its bitmap stays on the view it was drawn
 * into and is not recycled.
 */
package com.lansadex.spmcard.core.thumbnail;

import static com.lansadex.spmcard.JobTestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/** 缩略图：内存缓存按图片字节数计量，超出时挤出最久未用的图，但不回收仍在显示的图。 */
@RunWith(RobolectricTestRunner.class)
public class ThumbnailManagerTest {

    @BeforeClass
    public static void startServer() {
        // Both thumbnail URLs point at the shared local server on port 8080.
        ApiServer.ensureStarted();
    }

    @Test
    public void cacheKeepsToItsByteBudgetAndShownImagesStayDrawable() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 服务器的图是 96x96，一张 36864 字节；缓存只容得下一张
        ThumbnailManager thumbnails = new ThumbnailManager(activity, 50000, "thumbs");
        // A 96x96 image is 36864 bytes, 4 per pixel; two would be 73728, over the 50000 budget, so
        // loading the second must evict the first.
        ImageView first = new ImageView(activity);
        ImageView second = new ImageView(activity);
        String firstUrl = "http://localhost:8080/img/first.png";
        String secondUrl = "http://localhost:8080/img/second.png";

        thumbnails.display(first, firstUrl);
        // Waits until the background load has put a BitmapDrawable into the view.
        waitFor(() -> first.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) first.getDrawable()).getBitmap();
        thumbnails.display(second, secondUrl);
        waitFor(() -> second.getDrawable() instanceof BitmapDrawable);

        // The first URL is gone from the memory cache once the second image is stored.
        assertNull(thumbnails.getCachedBitmap(firstUrl));
        // Eviction from the cache must not touch the bitmap the first view is still drawing.
        assertSame(shown, ((BitmapDrawable) first.getDrawable()).getBitmap());
        assertFalse(shown.isRecycled());
    }
}
