/*
 * Robolectric tests for three widgets: how the pull view stretches and restores its top area, how
 * a grid places a header at adapter position zero ahead of its items, and whether a file-backed
 * gallery pager builds a page for its single path.
 */
package com.lansadex.component.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.adapter.scale_imageview.FilePagerAdapter;
import com.lansadex.spmcard.adapter.scale_imageview.GalleryViewPager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullViewAndHeaderGridTest {

    @Test
    public void pullAtTheTopStretchesTheTopViewAndTheBounceGivesItsHeightBack() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        activity.setContentView(R.layout.main);
        controller.start().resume().visible();
        TTQPullView pull = (TTQPullView) activity.findViewById(R.id.pull_view);
        View top = activity.findViewById(R.id.top_view);
        // Baseline height, read only after the activity is visible so that the layout has run.
        int height = top.getHeight();

        // 手指下拉 100 像素、150 像素：滚动停在顶部，顶部区域拉高五分之一
        pull.setT(-20);
        // Runs queued main-thread work so the changed top view is laid out again before its height
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals(height + 20, top.getHeight());
        // A negative value grows the top view by its magnitude: -20 gives height + 20 and -30
        // gives height + 30, while the pull view's own scroll stays at 0.
        pull.setT(-30);
        ShadowLooper.idleMainLooper();
        assertEquals(height + 30, top.getHeight());
        assertEquals(0, pull.getScrollY());
        // Zero releases the pull, and the top view returns exactly to the baseline height.
        pull.setT(0);
        ShadowLooper.idleMainLooper();
        assertEquals(height, top.getHeight());
    }

    @Test
    public void headerTakesTheGridsFirstRowBeforeTheItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderGridView grid = new HeaderGridView(activity, null);
        TextView header = new TextView(activity);
        grid.addHeaderView(header, "header", false);
        grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));

        // One header plus two items gives three adapter positions.
        assertEquals(3, grid.getAdapter().getCount());
        // Position 0 returns the header view instance itself, and item positions are shifted by
        // one, so position 1 holds "a".
        assertSame(header, grid.getAdapter().getView(0, null, grid));
        assertEquals("a", grid.getAdapter().getItem(1));
    }

    @Test
    public void filePagerShowsItsFirstPicture() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GalleryViewPager pager = new GalleryViewPager(activity);
        // The test never writes this path, so it only checks that the one entry produces a page
        // and a current image view.
        pager.setAdapter(new FilePagerAdapter(activity, Arrays.asList(activity.getFilesDir() + "/photo.jpg")));
        activity.setContentView(pager);
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(pager.currentImageView);
    }
}
