/*
 * Robolectric tests that drive the store picker and the store search against the replacement API
 * server. They log in the way the login screen does, open screens from the H5 home, and pick a
 * store through the province, city and store pages or through search. Then they check the result
 * intent, the shop id the server holds and what a freshly created application reloads. Robolectric
 * only records started activities, so each next screen is started by hand from its recorded
 * intent. Results are likewise handed back by hand with receiveResult. Every controller is kept so
 * that cleanup can destroy it after the test.
 */
package com.lansadex.spmcard.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.userinfo.UserInfoActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.model.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * 选择门店、搜索门店：从 H5 首页打开，对着替代服务器走一遍。
 */
@RunWith(RobolectricTestRunner.class)
public class StoreJobsTest {

    /**
     * Runs once per class, before any test calls ApiServer.login or ApiServer.user directly.
     */
    @BeforeClass
    public static void startServer() {
        ApiServer.ensureStarted();
    }

    /** 响应广播给所有活着的界面：每个测试结束时关掉它打开的界面。 */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Tears down in reverse order of opening, so a screen goes down before the one that started
     * it. Each controller moves through pause, stop and destroy.
     */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    /**
     * Polls for up to 10 seconds. Between 20 ms sleeps it drains the main looper so callbacks
     * posted by background network work can run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last drain lets a condition met right at the deadline settle. The assert then turns
        // a timeout into a test failure instead of a silent pass.
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through its full start-up sequence. The controller is
        // recorded so closeScreens can destroy it.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** 和 LoginActivity 一样：服务器的登录应答 -> saveUser；再打开 H5 首页。 */
    private HomeWebPageModule loginAndOpenHome(String phone) {
        // Parses the server's login reply, then copies the phone in as account and the token onto
        // the user before saving, so the session looks like a real login. The home module is
        // opened with a null intent.
        UserInfo login = new Gson().fromJson(ApiServer.login(phone), UserInfo.class);
        User user = login.getUser();
        user.setAccount(phone);
        user.setToken(login.getToken());
        SpmCardApplication.getInstance().saveUser(user);
        return open(HomeWebPageModule.class, null);
    }

    /** 开门店选择的界面都用的意图：new Intent(this, SelectStoreActivity.class)。 */
    private SelectStoreActivity openPicker(Activity from) {
        return open(SelectStoreActivity.class, new Intent(from, SelectStoreActivity.class));
    }

    private <T extends Activity> T openNext(Activity from, Class<T> cls) {
        // Consumes the next recorded start and checks its target class. The intent is then used to
        // actually build that screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /**
     * Flattens a view to text: a TextView gives its own text, and a ViewGroup joins its children's
     * text with a '|' after each. Any other view gives "". For example, a row with "济南市" and "3家"
     * gives "济南市|3家|", which is why tests split on '|' to read the first cell.
     */
    private static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }

    /**
     * Each row is built fresh through getView with no recycled view, so it works even if the
     * ListView has not laid out its children. The first row whose text contains the label is
     * clicked, so labels must be distinctive. It throws if no row matches.
     */
    private static void clickRow(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row).contains(label)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String shopOnServer(String phone) {
        // Reads the shop id the server currently holds for this phone, independent of the app's
        // own state.
        return new Gson().fromJson(ApiServer.user(phone), User.class).getShopid();
    }

    /**
     * Builds a second application object on the same base context and runs onCreate. What
     * getUserInfo returns afterwards is what that new instance loads, not what the old one held in
     * memory.
     */
    private static SpmCardApplication restart() {
        SpmCardApplication next = new SpmCardApplication();
        ReflectionHelpers.callInstanceMethod(next, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        next.onCreate();
        return next;
    }

    @Test
    public void pickProvinceCityStoreIsSavedAndKeptAfterRestart() throws Exception {
        HomeWebPageModule home = loginAndOpenHome("13900001201");
        home.accessNative(new JSONObject().put("name", "openUserInfo"));
        UserInfoActivity userInfo = openNext(home, UserInfoActivity.class);
        userInfo.findViewById(R.id.store_btn).performClick();
        // The store button starts the picker asynchronously, so the test waits for the start to be
        // recorded.
        waitFor(() -> shadowOf(userInfo).peekNextStartedActivity() != null);
        // Peeking keeps this intent for the later receiveResult, while openNext consumes it.
        Intent selectIntent = shadowOf(userInfo).peekNextStartedActivity();
        SelectStoreActivity select = openNext(userInfo, SelectStoreActivity.class);

        // Picker pages by index: 0 provinces, 1 cities, 2 stores.
        ListView provinces = (ListView) select.pages.get(0).findViewById(R.id.province_list);
        assertEquals(3, provinces.getAdapter().getCount());
        clickRow(provinces, "山东省");
        ListView cities = ((CityListPage) select.pages.get(1)).cityListView.getRefreshableView();
        waitFor(() -> cities.getAdapter().getCount() == 2);
        clickRow(cities, "济南市");
        ListView stores = ((SelectStorePage) select.pages.get(2)).listView.getRefreshableView();
        waitFor(() -> stores.getAdapter().getCount() == 3);
        clickRow(stores, "绿野农资超市");
        // Picking a store ends the picker, so finishing means the choice was handled.
        waitFor(select::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The picker's result is delivered by hand, using the request intent kept above.
        shadowOf(userInfo).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("绿野农资超市", ((TextView) userInfo.findViewById(R.id.store)).getText().toString());
        // 1002 is the id the server gives this store, and it must survive the simulated restart in
        // both shopid and the shop object.
        assertEquals("1002", shopOnServer("13900001201"));
        User restored = restart().getUserInfo();
        assertEquals("1002", restored.getShopid());
        assertEquals("1002", restored.getShop().getId());
        assertEquals("绿野农资超市", restored.getShop().getName());
    }

    @Test
    public void locatedCityOpensItsStoresAndBackSkipsTheCityStep() throws Exception {
        SelectStoreActivity select = openPicker(loginAndOpenHome("13900001202"));
        ProvinceListPage page = (ProvinceListPage) select.pages.get(0);
        TextView cityName = (TextView) page.findViewById(R.id.city_name);
        // 百度定位替身报告一个没有城市的位置：显示定位失败，点一下重新定位
        assertEquals(select.getString(R.string.location_failed), cityName.getText().toString());
        page.findViewById(R.id.city_name_area).performClick();
        assertEquals(select.getString(R.string.location_label), cityName.getText().toString());

        // Feeds the page's listener a location whose only override is the city name.
        new ProvinceLocationListener(page).onReceiveLocation(new BDLocation() {
            @Override
            public String getCity() {
                return "济南市";
            }
        });
        assertEquals("济南市", cityName.getText().toString());
        page.findViewById(R.id.city_name_area).performClick();
        // Tapping the located city jumps straight to the store page, index 2, skipping the city
        // list.
        assertEquals(2, select.viewPager.getCurrentItem());
        ListView stores = ((SelectStorePage) select.pages.get(2)).listView.getRefreshableView();
        waitFor(() -> stores.getAdapter().getCount() == 3);

        // Because the city page was skipped, back from the stores returns to provinces. A second
        // back ends the picker with RESULT_CANCELED.
        select.findViewById(R.id.back_btn).performClick();
        assertEquals(0, select.viewPager.getCurrentItem());
        select.findViewById(R.id.back_btn).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
    }

    @Test
    public void cityWithoutStoresShowsTheJoinNumberAndRefreshReplacesRows() throws Exception {
        SelectStoreActivity select = openPicker(loginAndOpenHome("13900001203"));
        // This province has a single city that has no stores.
        clickRow((ListView) select.pages.get(0).findViewById(R.id.province_list), "河北省");
        ListView cities = ((CityListPage) select.pages.get(1)).cityListView.getRefreshableView();
        waitFor(() -> cities.getAdapter().getCount() == 1);
        clickRow(cities, "石家庄市");
        SelectStorePage storePage = (SelectStorePage) select.pages.get(2);
        View noData = storePage.findViewById(R.id.no_data_view);
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        // The empty view shows the join phone number formatted into the string resource.
        assertEquals(select.getString(R.string.join_phone_number, "4006661234"),
                ((TextView) storePage.findViewById(R.id.tel_number)).getText().toString());

        // 换一个有门店的城市：下拉刷新替换列表，已是最后一页时上拉不再请求
        select.onBackPressed();
        select.onBackPressed();
        clickRow((ListView) select.pages.get(0).findViewById(R.id.province_list), "河南省");
        waitFor(() -> cities.getAdapter().getCount() == 2);
        clickRow(cities, "洛阳市");
        ListView stores = storePage.listView.getRefreshableView();
        waitFor(() -> stores.getAdapter().getCount() == 1);
        // The empty view is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, noData.getVisibility());
        // The row count is 1 both before and after a refresh, so the test counts adapter change
        // notifications to know when the refresh has landed.
        AtomicInteger binds = new AtomicInteger();
        stores.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                binds.incrementAndGet();
            }
        });
        // Pull-down reloads the first page and replaces the rows, so the count stays 1 rather than
        // growing to 2.
        storePage.onPullDownToRefresh(storePage.listView);
        waitFor(() -> binds.get() == 1);
        assertEquals(1, stores.getAdapter().getCount());
        // On the last page, pull-up sends no request and only toasts the no-more-data text, which
        // is read by flattening the toast view.
        storePage.onPullUpToRefresh(storePage.listView);
        assertTrue(text(ShadowToast.getLatestToast().getView()).contains(select.getString(R.string.no_more_data)));
    }

    @Test
    public void searchByAreaListsItsStoresAndThePickIsPassedUp() throws Exception {
        SelectStoreActivity select = openPicker(loginAndOpenHome("13900001204"));
        select.findViewById(R.id.search_store_btn).performClick();
        SearchStoreActivity search = openNext(select, SearchStoreActivity.class);
        EditText key = (EditText) search.findViewById(R.id.store_key);
        LinearLayout results = (LinearLayout) search.findViewById(R.id.search_result_container);

        key.setText("济");
        assertEquals(View.VISIBLE, search.findViewById(R.id.clear).getVisibility());
        // A single character must not start a search, which is checked through the private
        // searchRequest field staying null.
        assertNull("一个字不发请求", ReflectionHelpers.getField(search, "searchRequest"));
        key.setText("济南");
        // The result container gets its rows asynchronously, including a section header for areas
        // and one for stores.
        waitFor(() -> results.getChildCount() == 6);
        assertEquals("地区", text(results.getChildAt(0)).split("\\|")[0]);
        // An area row reads city name and store count, for example "济南市|3家".
        assertTrue(text(results.getChildAt(1)).startsWith("济南市|3家"));
        assertEquals("门店", text(results.getChildAt(2)).split("\\|")[0]);

        // Tapping an area row opens the store list for that area. The intent is peeked so it can
        // be matched when the result comes back.
        results.getChildAt(1).performClick();
        Intent listIntent = shadowOf(search).peekNextStartedActivity();
        SearchStoresListActivity list = openNext(search, SearchStoresListActivity.class);
        ListView stores = list.listView.getRefreshableView();
        waitFor(() -> stores.getAdapter().getCount() == 3);
        clickRow(stores, "沃土种子站");
        waitFor(list::isFinishing);
        // The server already holds the new shop before any result is passed back.
        assertEquals("1003", shopOnServer("13900001204"));

        // The pick travels up two levels, list to search to picker, and each level finishes after
        // forwarding it.
        shadowOf(search).receiveResult(listIntent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertTrue(search.isFinishing());
        // Built the same way the picker builds its search intent, so it stands for the request the
        // picker made.
        Intent searchIntent = new Intent(select, SearchStoreActivity.class);
        shadowOf(select).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertTrue(select.isFinishing());
        // The extra key is read exactly as the app spells it.
        assertEquals("沃土种子站", shadowOf(select).getResultIntent().getStringExtra("key_stroe_name"));
        assertEquals("1003", SpmCardApplication.getInstance().getUserInfo().getShop().getId());
    }

    @Test
    public void keywordSearchListsMatchesAndASuggestedStoreIsSaved() throws Exception {
        HomeWebPageModule home = loginAndOpenHome("13900001205");
        SearchStoreActivity search = open(SearchStoreActivity.class, new Intent(home, SearchStoreActivity.class));
        LinearLayout results = (LinearLayout) search.findViewById(R.id.search_result_container);
        ((EditText) search.findViewById(R.id.store_key)).setText("农资");
        // A keyword search fills five children, starting with the store section header.
        waitFor(() -> results.getChildCount() == 5);
        assertEquals("门店", text(results.getChildAt(0)).split("\\|")[0]);

        // "更多"的意图（超过 10 家才显示）：按关键字列出门店
        Intent more = new Intent(search, SearchStoresListActivity.class);
        more.putExtra("key_is_area", false);
        more.putExtra("key_code", "农资");
        SearchStoresListActivity list = open(SearchStoresListActivity.class, more);
        ListView stores = list.listView.getRefreshableView();
        waitFor(() -> stores.getAdapter().getCount() == 4);
        // The fourth row, at index 3, is checked through a freshly built row view.
        assertTrue(text(stores.getAdapter().getView(3, null, stores)).contains("中原农资店"));

        // Tapping a suggested store saves it and finishes the search directly, without opening the
        // list screen.
        results.getChildAt(4).performClick();
        waitFor(search::isFinishing);
        assertEquals("中原农资店", shadowOf(search).getResultIntent().getStringExtra("key_stroe_name"));
        assertEquals("1005", shopOnServer("13900001205"));
    }
}
