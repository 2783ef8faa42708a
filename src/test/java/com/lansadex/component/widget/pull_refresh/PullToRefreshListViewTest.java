/*
 * Drives PullToRefreshListView with synthetic touch drags in a bare Activity and counts the
 * pull-down and pull-up callbacks. A pull starts a refresh only past some distance and only when
 * the list is at the matching end. While refreshing, the view holds a negative scrollY and ignores
 * further pulls until onRefreshComplete returns scrollY to 0.
 */
package com.lansadex.component.widget.pull_refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {

    private Activity activity;
    private PullToRefreshListView view;
    /**
     * Callback counters; the tests assert the totals after each drag.
     */
    private int pulledDown;
    private int pulledUp;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullToRefreshListView(activity);
        view.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulledDown++;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pulledUp++;
            }
        });
        activity.setContentView(view);
    }

    private void showItems(int count) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = "item " + i;
        }
        // Idling after setAdapter lets the list lay out its rows before a drag checks whether it
        // is at its top or bottom.
        view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One DOWN, ten evenly spaced MOVEs 10 ms apart, then UP at 120 ms, all at x 50; drag(50,
     * 400), for example, moves 35 px per step.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        float step = (toY - fromY) / 10;
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + step * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullRefreshesOnceUntilCompleteReturnsItToRest() {
        showItems(3);

        // A 350 px downward pull over three items, which fit on screen, triggers one pull-down
        // refresh.
        drag(50, 400);
        assertEquals(1, pulledDown);
        assertTrue(view.getScrollY() < 0);
        // 刷新中再拉不会再次刷新
        drag(50, 400);
        assertEquals(1, pulledDown);

        view.onRefreshComplete();
        assertEquals(0, view.getScrollY());

        // 列表已到底：上拉加载更多
        drag(400, 50);
        assertEquals(1, pulledUp);
        view.onRefreshComplete();

        // 拉得太短，松开后回到原位不刷新
        drag(50, 100);
        // A 50 px pull stays below the refresh distance.
        assertEquals(1, pulledDown);
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void pullDownScrollsTheListInsteadWhenNotAtTop() {
        showItems(60);
        // Selecting row 30 leaves the list away from its top.
        view.getRefreshableView().setSelection(30);
        shadowOf(Looper.getMainLooper()).idle();

        drag(50, 400);

        assertEquals(0, pulledDown);
        assertEquals(0, view.getScrollY());
        // The drag scrolled the list instead, bringing rows above 30 into view.
        assertTrue(view.getRefreshableView().getFirstVisiblePosition() < 30);
    }
}
