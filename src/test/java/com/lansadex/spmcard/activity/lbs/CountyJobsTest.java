/*
 * Drives the county location picker through its screens: the province list and breadcrumb, going
 * back by step or by the back button, the same province click after the activity is recreated, and
 * the search screens' keyword handling and start-up.
 */
package com.lansadex.spmcard.activity.lbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lansadex.spmcard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * 县级选择：界面已声明，能打开，省份取自 CityManager 的资产数据；
 * 城市、县级页和搜索的代码本身不发请求。
 */
@RunWith(RobolectricTestRunner.class)
public class CountyJobsTest {

    @Test
    public void provinceStepShowsTheBreadcrumbAndBackReturnsStepByStep() {
        CountyLBSActivity lbs = Robolectric.buildActivity(CountyLBSActivity.class).setup().get();
        ListView provinces = (ListView) lbs.findViewById(R.id.province_list);
        // Index 1 must be Henan, so these checks depend on the order of the bundled province data.
        assertEquals(3, provinces.getAdapter().getCount());
        View henan = provinces.getAdapter().getView(1, null, provinces);
        assertEquals("河南省", ((TextView) henan).getText().toString());

        // Clicking position 1 (id 1) moves the picker to step 1, where the breadcrumb shows the
        // province name and the first arrow.
        provinces.performItemClick(henan, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, lbs.currentStep);
        assertEquals("河南省", lbs.provinceNameView.getText().toString());
        assertEquals(View.VISIBLE, lbs.arrow1View.getVisibility());
        // 城市页不加载数据，点"选择省份"回到第一步
        lbs.findViewById(R.id.select_province).performClick();
        ShadowLooper.idleMainLooper();
        // Returning to step 0 hides the province name in the breadcrumb, not just its text.
        assertEquals(0, lbs.currentStep);
        assertEquals(View.GONE, lbs.provinceNameView.getVisibility());

        provinces.performItemClick(henan, 1, 1);
        ShadowLooper.idleMainLooper();
        // The first back press leaves the city page for pager page 0, and only a second press on
        // the province page finishes the activity.
        lbs.findViewById(R.id.back_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, lbs.viewPager.getCurrentItem());
        lbs.findViewById(R.id.back_btn).performClick();
        assertTrue(lbs.isFinishing());
    }

    @Test
    public void provinceChoiceStillWorksAfterTheScreenIsRebuilt() {
        // 旋转屏幕等重建界面后，省份列表的点击仍然进入城市页
        CountyLBSActivity lbs = Robolectric.buildActivity(CountyLBSActivity.class).setup().recreate().get();
        ListView provinces = (ListView) lbs.findViewById(R.id.province_list);
        // Run after recreate(), so the province click is handled through the views of the rebuilt
        // activity.
        provinces.performItemClick(provinces.getAdapter().getView(1, null, provinces), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, lbs.viewPager.getCurrentItem());
        assertEquals("河南省", lbs.provinceNameView.getText().toString());
    }

    @Test
    public void searchScreensOpenAndTakeTheKeyword() {
        CountyLBSActivity lbs = Robolectric.buildActivity(CountyLBSActivity.class).setup().get();
        // The search area opens the search screen through an intent, which is captured here and
        // used to build that activity.
        lbs.findViewById(R.id.search_area).performClick();
        Intent intent = shadowOf(lbs).getNextStartedActivity();
        assertNotNull(intent);
        SearchCountActivity search = Robolectric.buildActivity(SearchCountActivity.class, intent).setup().get();
        EditText key = (EditText) search.findViewById(R.id.count_key);
        key.setText("郑");
        // One character already shows the clear button but does not set a keyword; it stays null
        // until the text is "郑州".
        assertEquals(View.VISIBLE, search.clearButton.getVisibility());
        assertEquals(null, search.keyword);
        key.setText("郑州");
        assertEquals("郑州", search.keyword);
        search.findViewById(R.id.clear_key_txt).performClick();
        assertEquals("", key.getText().toString());
        // Clearing makes the button INVISIBLE, not GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, search.clearButton.getVisibility());

        Intent list = new Intent(search, SearchCountListActivity.class);
        list.putExtra("key_is_area", true);
        list.putExtra("key_code", "410100");
        // A list screen opened with the area flag and a code must stay open after setup rather
        // than finishing at once.
        assertTrue(!Robolectric.buildActivity(SearchCountListActivity.class, list).setup().get().isFinishing());
    }
}
