/*
 * Each test logs a distinct phone in locally and may grab seed coupons over HTTP for the same
 * token. It then opens the coupon pages and waits until list adapters, empty views, dialogs and
 * toasts reflect the server's replies. Controllers opened by a test instance are kept and torn
 * down after it. Tests that shift the server clock by whole days or shrink the detail page size
 * undo that in finally, so later tests see the defaults.
 */
package com.lansadex.spmcard.activity.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.menu.SlideMenuActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * 优惠券：我的优惠券、领券、优惠券详情，从侧边菜单或 H5 进入，对替代服务器运行。
 * 种子券：201 10元、202 20元(共2张)、204 10元(2098-06-30止)、203 50元(2099-01-01开抢)。
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

    /**
     * Set once per class; grab builds its request URLs from it.
     */
    private static String server;
    /**
     * JUnit makes a new instance per test, so this list only ever holds the current test's
     * screens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = ApiServer.ensureStarted();
    }

    /** 各界面都挂在同一个 EventBus 上：测完销毁，免得收到下一个测试的应答。 */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** 与 LoginActivity 相同：服务器登录应答 -> saveUser。 */
    private static String login(String phone) {
        // Returns the token so the test can grab coupons over HTTP as the same user the screens
        // see.
        UserInfo login = new Gson().fromJson(ApiServer.login(phone), UserInfo.class);
        User user = login.getUser();
        user.setAccount(phone);
        user.setToken(login.getToken());
        SpmCardApplication.getInstance().saveUser(user);
        return login.getToken();
    }

    private static void grab(String token, String id) throws Exception {
        // The body is read and dropped, since only the server-side effect matters; token and id go
        // into the query unencoded.
        try (InputStream in = new URL(server + "/api/coupon_grab?token=" + token + "&id=" + id).openStream()) {
            in.readAllBytes();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idles before every check, so replies posted from background requests get delivered;
        // after 10 s fail throws with no toast detail.
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no reply within 10 s");
            }
            Thread.sleep(20);
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // No idle follows setup, so posted work runs only when a later await, tap or drag idles
        // the looper.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** 侧边菜单 coupon_area 打开的优惠券页。 */
    private CouponFragmentActivity openFromMenu() {
        SlideMenuActivity menu = open(SlideMenuActivity.class, null);
        // The menu's intent is checked to target CouponFragmentActivity, then reused to build that
        // screen so it gets the same extras.
        menu.findViewById(R.id.coupon_area).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(CouponFragmentActivity.class.getName(), intent.getComponent().getClassName());
        return open(CouponFragmentActivity.class, intent);
    }

    private static ListView list(Activity activity, int id) {
        // The id names a PullToRefreshListView; the adapter lives on its inner ListView.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static int count(ListView list) {
        // -1 tells no adapter yet apart from an empty one, so awaiting 0 rows cannot pass before
        // the first reply arrives.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    private static String text(ListView list, int row, int id) {
        // Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
        // off screen can be read too.
        View v = list.getAdapter().getView(row, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, int row) {
        // The click gets a freshly built row view, its position and adapter id; the idle then runs
        // what the click posted.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags at x = 50 with one DOWN, ten equal MOVEs and an UP 120 ms later; a larger toY pulls
     * down to refresh and a smaller one pulls up. E.g. 50 to 400 moves 35 px a step: 85, 120, …
     * 400.
     */
    private static void drag(Activity activity, int id, float fromY, float toY) {
        // 先让列表按新数据重新布局
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View view = activity.findViewById(id);
        // Event times are offsets from t written into the events; nothing sleeps between them.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
        // Lets the refresh or load started by the gesture get posted onward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 列表所在页的空视图（两页都有 coupon_no_data）。 */
    private static View empty(Activity activity, int listId) {
        // Searches only under the list's parent, because an activity-wide findViewById would
        // return the first of the two coupon_no_data views.
        return ((View) activity.findViewById(listId).getParent()).findViewById(R.id.coupon_no_data);
    }

    /** 领券结果框的提示文字（进度框之后弹出）。 */
    private static String resultHint() throws InterruptedException {
        // A dialog without hint_text, such as the progress dialog, does not end the wait.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.hint_text) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hint_text)).getText().toString();
    }

    private static String toast() {
        // Unlike UserJobSteps.toast, this has no null check and throws if no toast was shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    @Test
    public void myCouponsFromTheMenuListTheUsersCouponsByAmount() throws Exception {
        // 201 and 204 are both 10-yuan seeds, so the mine list shows a single amount row whose
        // count is 2.
        String token = login("13900001101");
        grab(token, "201");
        grab(token, "204");

        CouponFragmentActivity coupons = openFromMenu();
        ListView mine = list(coupons, R.id.coupon_type_list);
        // Since count is -1 before an adapter exists, reaching 1 also proves the first reply
        // arrived.
        await(() -> count(mine) == 1);
        assertEquals("10", text(mine, 0, R.id.amount));
        assertEquals("2", text(mine, 0, R.id.coupon_count));
        assertEquals(View.INVISIBLE, empty(coupons, R.id.coupon_type_list).getVisibility());

        // 点面额：该面额的优惠券详情
        tap(mine, 0);
        // tap already idled, so the detail intent has been recorded.
        Intent detail = shadowOf(coupons).getNextStartedActivity();
        assertEquals(CouponDetailListActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10", detail.getStringExtra("key_amount"));
    }

    @Test
    public void noCouponsShowTheEmptyViewAndAListThatEmptiesOnRefreshToo() throws Exception {
        String token = login("13900001102");
        // No grab, so this user holds no coupons and the empty view must turn visible.
        CouponFragmentActivity coupons = openFromMenu();
        View empty = empty(coupons, R.id.coupon_type_list);
        await(() -> empty.getVisibility() == View.VISIBLE);
        // “去领取”翻到领券页
        coupons.findViewById(R.id.obtain_coupon).performClick();
        // Item 1 of the ViewPager is the obtain page.
        assertEquals(1, ((android.support.v4.view.ViewPager) coupons.findViewById(R.id.viewpager)).getCurrentItem());

        // 领到一张后下拉出列表；券全部过期后再下拉，列表清空并显示空视图
        coupons.findViewById(R.id.coupon_tab_mine).performClick();
        // Granted over HTTP after the page loaded, so only the pull-down below can bring it onto
        // the list.
        grab(token, "201");
        drag(coupons, R.id.coupon_type_list, 50, 400);
        ListView mine = list(coupons, R.id.coupon_type_list);
        await(() -> count(mine) == 1 && empty.getVisibility() == View.INVISIBLE);
        // Whole days from today to the target day; shiftDays moves the server clock by that much,
        // and finally shifts it back even when the await fails.
        int days = (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2100, 1, 2));
        ApiServer.shiftDays(days);
        try {
            drag(coupons, R.id.coupon_type_list, 50, 400);
            // The refresh must replace the list with zero rows rather than keep the old row.
            await(() -> count(mine) == 0 && empty.getVisibility() == View.VISIBLE);
        } finally {
            ApiServer.shiftDays(-days);
        }
    }

    @Test
    public void grabACouponFromH5ThenSeeItUnderMyCoupons() throws Exception {
        login("13900001103");
        // H5 首页的 toNativeMode 按类名打开界面
        HomeWebPageModule home = open(HomeWebPageModule.class, null);
        // metainfo carries the class name that toNativeMode opens.
        home.accessNative(new JSONObject().put("name", "toNativeMode")
                .put("metainfo", CouponFragmentActivity.class.getName()));
        CouponFragmentActivity coupons = open(CouponFragmentActivity.class, shadowOf(home).getNextStartedActivity());
        ListView mine = list(coupons, R.id.coupon_type_list);
        // The obtain page's list, expected to show all four seeds.
        ListView obtain = list(coupons, R.id.future_coupon_list);
        coupons.findViewById(R.id.coupon_tab_obtain).performClick();
        // The mine page's empty view must show as well, since this user has grabbed nothing yet.
        await(() -> count(obtain) == 4 && empty(coupons, R.id.coupon_type_list).getVisibility() == View.VISIBLE);
        // Row 0 can be grabbed now; row 3 is the coupon whose start is still ahead.
        assertEquals("立即领取", text(obtain, 0, R.id.obtain_coupon));
        assertEquals("即将开始", text(obtain, 3, R.id.obtain_coupon));

        tap(obtain, 0);
        assertEquals("恭喜，领取成功！", resultHint());
        // Kept so its confirm button can be clicked after the repeat-tap check.
        Dialog result = ShadowDialog.getLatestDialog();
        // Only this row's label changes after a successful grab.
        assertEquals("已领取", text(obtain, 0, R.id.obtain_coupon));
        // The mine page picks up the new coupon on its own, with no pull-down.
        await(() -> count(mine) == 1);
        assertEquals("10", text(mine, 0, R.id.amount));

        // 已领过的再点只提示；结果框“查看优惠券”打开 10 元详情
        tap(obtain, 0);
        // The repeat tap is answered with a toast.
        assertEquals("您已领取过该优惠券", toast());
        result.findViewById(R.id.confirm).performClick();
        Intent detail = shadowOf(coupons).getNextStartedActivity();
        assertEquals(CouponDetailListActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("10", detail.getStringExtra("key_amount"));
    }

    @Test
    public void grabThatFailsMarksTheCouponAndAnExpiredTokenGoesToLogin() throws Exception {
        login("13900001104");
        CouponFragmentActivity coupons = openFromMenu();
        ListView obtain = list(coupons, R.id.future_coupon_list);
        // Four rows mean the list reply has arrived.
        await(() -> count(obtain) == 4);

        // 未开始的券点了不领
        Dialog before = ShadowDialog.getLatestDialog();
        // No dialog may appear for the not-yet-started row, so the latest dialog must stay the
        // same object.
        tap(obtain, 3);
        assertSame(before, ShadowDialog.getLatestDialog());

        // 列表出来后 202 被别人抢光：领取失败，服务器的话显示在结果框，券标成“未抢到”
        grab(new Gson().fromJson(ApiServer.login("13900001105"), UserInfo.class).getToken(), "202");
        grab(new Gson().fromJson(ApiServer.login("13900001106"), UserInfo.class).getToken(), "202");
        // Row 1 is 202; the dialog shows the server's failure text.
        tap(obtain, 1);
        assertEquals("优惠券已抢光", resultHint());
        assertEquals("未抢到", text(obtain, 1, R.id.obtain_coupon));
        tap(obtain, 1);
        assertEquals("很遗憾，您没有抢到该优惠券", toast());

        // 在别处登录后令牌失效：领券转到登录页，本地用户清掉
        ApiServer.login("13900001104");
        // Row 0 is tapped because it is still grabbable and so sends a request; tapping 202 again
        // would only toast.
        tap(obtain, 0);
        await(() -> SpmCardApplication.getInstance().getUserInfo() == null);
        // The login screen is started from the application context, so its intent is read from the
        // application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWaitingCouponOpensWhenTheServerClockPassesItsStart() throws Exception {
        login("13900001107");
        // 服务器时钟拨到 203 开抢前一天左右，204 那时已结束（排在 203 前面）；离午夜不到 5 分钟就再早一天
        LocalDateTime now = LocalDateTime.now();
        // Counts whole days so the server date lands on the day before 203's start. E.g. at noon,
        // left below comes to about 12 h.
        int days = (int) ChronoUnit.DAYS.between(now.toLocalDate(), LocalDate.of(2098, 12, 31))
                - (now.getHour() == 23 && now.getMinute() >= 55 ? 1 : 0);
        ApiServer.shiftDays(days);
        try {
            CouponFragmentActivity coupons = openFromMenu();
            ListView obtain = list(coupons, R.id.future_coupon_list);
            await(() -> count(obtain) == 4);
            // Row 2 is 204, already ended on the shifted server date.
            assertEquals("已结束", text(obtain, 2, R.id.obtain_coupon));
            assertEquals("即将开始", text(obtain, 3, R.id.obtain_coupon));

            // 本地时钟每秒走一下，过了开抢时间才变成可领
            long start = LocalDate.of(2099, 1, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            // Milliseconds from the shifted server time to 203's start in the local zone, found by
            // taking the shift back out of real time.
            long left = start - System.currentTimeMillis() - days * 86400000L;
            // Advances the looper clock to 30 s before the start, running the scheduled ticks
            // without real waiting, so the row must still be waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(left - 30000));
            assertEquals("即将开始", text(obtain, 3, R.id.obtain_coupon));
            // One more minute carries it 30 s past the start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            assertEquals("立即领取", text(obtain, 3, R.id.obtain_coupon));
            assertEquals("已结束", text(obtain, 2, R.id.obtain_coupon));
        } finally {
            ApiServer.shiftDays(-days);
        }
    }

    @Test
    public void detailListPagesByPullUpAndIgnoresOtherScreensReplies() throws Exception {
        String token = login("13900001108");
        grab(token, "201");
        grab(token, "204");
        // With page size 1 each of the two 10-yuan coupons is its own page; finally restores 20.
        ReflectionHelpers.setStaticField(CouponDetailListActivity.class, "pageSize", 1);
        try {
            // Opened directly with key_amount, as the coupon page would send it.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailListActivity.class);
            intent.putExtra("key_amount", "10");
            CouponDetailListActivity detail = open(CouponDetailListActivity.class, intent);
            assertEquals("10元优惠券", ((TextView) detail.findViewById(R.id.coupon_title)).getText().toString());
            ListView rows = list(detail, R.id.coupon_list);
            await(() -> count(rows) == 1);
            assertEquals("有机肥", text(rows, 0, R.id.restrict2));
            // Row 0 is 204, whose seeded end date appears in its date text.
            assertEquals("有效期至2098-06-30", text(rows, 0, R.id.date));

            // Pulling up, 400 to 50, loads page 2 and appends it as row 1.
            drag(detail, R.id.coupon_list, 400, 50);
            await(() -> count(rows) == 2);
            assertEquals("复合肥", text(rows, 1, R.id.restrict2));
            // 两行超出一屏：先滑到底，再上拉
            drag(detail, R.id.coupon_list, 400, 50);
            drag(detail, R.id.coupon_list, 400, 50);
            // After the last page, a further pull-up toasts instead of adding rows.
            assertEquals("没有更多数据了", toast());
            // 滑回顶，下拉回到第一页，替换而不是追加
            drag(detail, R.id.coupon_list, 50, 400);
            drag(detail, R.id.coupon_list, 50, 400);
            // Back to one row shows the refresh replaced the two-row list.
            await(() -> count(rows) == 1);

            // 别的界面首次加载的应答不动本页的空视图
            CouponFragmentActivity coupons = open(CouponFragmentActivity.class, null);
            // The coupon page's own first-load replies arrive while the detail screen is still
            // alive.
            await(() -> count(list(coupons, R.id.coupon_type_list)) == 1 && count(list(coupons, R.id.future_coupon_list)) == 4);
            // The detail activity's lookup finds its own coupon_no_data, which must stay hidden
            // despite those replies.
            assertEquals(View.INVISIBLE, detail.findViewById(R.id.coupon_no_data).getVisibility());
        } finally {
            ReflectionHelpers.setStaticField(CouponDetailListActivity.class, "pageSize", 20);
        }
    }
}
