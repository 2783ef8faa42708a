/*
 * Exercises the message screens under Robolectric against the local ApiServer: the three
 * server-station tabs, paging, a push-opened reward tab, switching warnings off, and stored pushed
 * messages with their detail pages. Each test logs in its own phone number through login, then
 * opens screens either from an H5 home action via fromHome or from a hand-built Intent. Network
 * replies arrive on other threads, so list and server checks go through waitFor, which idles the
 * main looper until a condition holds. freshProcess resets the process-wide singletons before
 * every test, while the server is started once for the class.
 */
package com.lansadex.spmcard.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.apicloud.module.ServerStationWebPageModule;
import com.lansadex.component.ttq_webview.WebViewActivity;
import com.lansadex.component.widget.SwitchButton;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.PullToRefreshListFragment;
import com.lansadex.spmcard.activity.menu.SlideMenuActivity;
import com.lansadex.spmcard.activity.setting.SettingActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.MessageInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.model.UserInfo;
import com.lansadex.spmcard.core.event.EventBus;
import com.lansadex.spmcard.db.DBHelper;
import com.lansadex.spmcard.db.MessageDao;
import com.lansadex.spmcard.util.AppPrefs;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;

/**
 * 消息：服务站消息三个标签页、关闭提醒消息、本地（推送）消息列表与详情。
 * 单独运行：mvn -B test -Dtest=MsgJobsTest
 */
@RunWith(RobolectricTestRunner.class)
public class MsgJobsTest {

    /**
     * Base URL from ApiServer.ensureStarted; get strips a trailing slash from it before appending
     * /api/.
     */
    private static String server;

    /**
     * Started once for the class, so every test shares one server and its accumulated per-user
     * state, which is why each test logs in a different account.
     */
    @BeforeClass
    public static void startServer() {
        server = ApiServer.ensureStarted();
    }

    @Before
    public void freshProcess() {
        // 进程级单例：每个测试像新进程一样从头开始
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
        // DBHelper and MessageDao cache objects in static instance fields, and the EventBus keeps
        // subscribers in its listeners list; nulling the fields and clearing the list stops stored
        // messages and listeners from screens of an earlier test from being seen by the next one.
        ReflectionHelpers.setStaticField(MessageDao.class, "instance", null);
        ((List<?>) ReflectionHelpers.getField(EventBus.getInstance(), "listeners")).clear();
    }

    /** 按 LoginActivity 的做法保存服务器登录应答里的用户。 */
    private static void login(String phone) {
        // The JSON reply of ApiServer.login is mapped to UserInfo; the account and token are set
        // on its User explicitly before saveUser makes it the logged-in user for every screen
        // opened afterwards.
        UserInfo login = new Gson().fromJson(ApiServer.login(phone), UserInfo.class);
        User user = login.getUser();
        user.setAccount(phone);
        user.setToken(login.getToken());
        SpmCardApplication.getInstance().saveUser(user);
    }

    /**
     * Polls every 20 ms for up to 10 s, idling the main looper between polls so callbacks posted
     * by background requests get delivered. After the loop it idles once more and asserts the
     * condition again, so a timeout fails the test and a result is rechecked after any tasks it
     * queued.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.call());
    }

    /**
     * Sends the home page a bridge call carrying only a name and returns the Intent that call
     * started; Robolectric returns null if nothing was started. Callers build the target activity
     * from this Intent so its extras match a real navigation.
     */
    private static Intent fromHome(String action) throws Exception {
        HomeWebPageModule home = Robolectric.buildActivity(HomeWebPageModule.class).setup().get();
        home.accessNative(new JSONObject().put("name", action));
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Once the pull-to-refresh list has header or footer views its adapter is a
     * HeaderViewListAdapter, so it is unwrapped and getCount reports data rows only.
     */
    private static Adapter rows(Activity activity, int listId) {
        ListView list = ((PullToRefreshListView) activity.findViewById(listId)).getRefreshableView();
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Inflates every row with a null convertView and counts those whose unread icon is VISIBLE;
     * parent is only the layout parent handed to getView.
     */
    private static int unread(Adapter adapter, ViewGroup parent) {
        int n = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            n += adapter.getView(i, null, parent).findViewById(R.id.unread_icon).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /**
     * The indicator keeps a single container at child 0 whose children are the tabs in order: 0 is
     * the notice tab, 1 the warning tab with the close tip, 2 the reward tab.
     */
    private static View tab(Activity activity, int index) {
        ViewGroup strip = activity.findViewById(R.id.indicator);
        return ((ViewGroup) strip.getChildAt(0)).getChildAt(index);
    }

    /**
     * The app's toasts use a custom view, so the text is read from its toast_msg TextView; null
     * when no toast was shown yet in this test.
     */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    /**
     * Reads closemsg from the server's record of the user; the tests expect "1" after warnings are
     * closed and "0" while they are received.
     */
    private static String closeMsgOnServer(String phone) {
        return new Gson().fromJson(ApiServer.user(phone), JsonObject.class).get("closemsg").getAsString();
    }

    /**
     * Plain GET on the test thread, outside the app's network code; the \A delimiter makes Scanner
     * return the whole body as one token, which is parsed as a single JSON object.
     */
    private static JsonObject get(String path) throws Exception {
        try (InputStream in = new URL(server.replaceAll("/$", "") + "/api/" + path).openStream()) {
            return new Gson().fromJson(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), JsonObject.class);
        }
    }

    /** 推送透传的 JSON，按 GetuiPushReceiver 的做法解析。 */
    private static MessageInfo pushed(String msgid, String type, String title, long time) throws Exception {
        // Gson maps this JSON onto MessageInfo, so the keys must match its field names; time is
        // milliseconds written as a string, and aid "12" reappears in the welfare page URL checked
        // later.
        JSONObject json = new JSONObject().put("appid", "spmcard").put("msgid", msgid).put("type", type).put("title", title)
                .put("description", title).put("time", String.valueOf(time)).put("aid", "12")
                .put("start_date", "1400000000").put("end_date", "1500000000");
        return new Gson().fromJson(json.toString(), MessageInfo.class);
    }

    @Test
    public void stationTabsListServerMessagesAndKeepReadMarkers() throws Exception {
        login("13900000051");
        Intent open = fromHome("toServerStationMsgModel");
        // The Intent is kept in open so the second visit starts exactly like the first.
        assertEquals(ServerStationMsgActivity.class.getName(), open.getComponent().getClassName());

        final ServerStationMsgActivity first = Robolectric.buildActivity(ServerStationMsgActivity.class, open).setup().get();
        // 通知与提醒两个标签同时向同一地址请求，两个列表都要到
        waitFor(() -> rows(first, R.id.notification_msg_list).getCount() == 2 && rows(first, R.id.warn_msg_list).getCount() == 1);
        assertEquals("通知", ((TextView) tab(first, 0)).getText());
        assertEquals("奖励", ((TextView) tab(first, 2)).getText());
        // Used only as the parent argument for getView, also for the second activity's rows below.
        ViewGroup parent = first.findViewById(R.id.viewpager);
        // 行首：发送方、动作、标题；帖子消息带配图
        assertEquals("系统消息\u00a0\u00a0提醒\u00a0\u00a0优惠券即将到期",
                ((TextView) rows(first, R.id.warn_msg_list).getView(0, null, parent).findViewById(R.id.replier_name)).getText().toString());
        assertEquals(View.VISIBLE, rows(first, R.id.notification_msg_list).getView(0, null, parent).findViewById(R.id.post_image).getVisibility());
        // On the first visit every listed row counts as unread: two notices and one warning.
        assertEquals(2, unread(rows(first, R.id.notification_msg_list), parent));
        assertEquals(1, unread(rows(first, R.id.warn_msg_list), parent));

        tab(first, 2).performClick();
        // The reward rows are awaited only after the tab is selected.
        waitFor(() -> rows(first, R.id.reward_msg_list).getCount() == 1);

        // 再次进入：上次看过的消息不再标未读
        final ServerStationMsgActivity again = Robolectric.buildActivity(ServerStationMsgActivity.class, open).setup().get();
        // A new activity instance with the same Intent; zero unread rows show the read markers
        // outlived the first activity.
        waitFor(() -> rows(again, R.id.notification_msg_list).getCount() == 2 && rows(again, R.id.warn_msg_list).getCount() == 1);
        assertEquals(0, unread(rows(again, R.id.notification_msg_list), parent));
        assertEquals(0, unread(rows(again, R.id.warn_msg_list), parent));
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilTheLastAndPullingDownStartsOver() throws Exception {
        login("13900000056");
        // One row per page splits the seeded notices into two pages; the field is static, so
        // finally restores it to 20 or every later list in this JVM would page by one.
        ReflectionHelpers.setStaticField(PullToRefreshListFragment.class, "pageSize", 1);
        try {
            final ServerStationMsgActivity activity = Robolectric.buildActivity(ServerStationMsgActivity.class, fromHome("toServerStationMsgModel")).setup().get();
            // Fragment 0 is the notice tab; calling the listener methods directly skips simulating
            // the drag gesture.
            NotificationFragment notices = (NotificationFragment) activity.fragments.get(0);
            PullToRefreshListView listView = activity.findViewById(R.id.notification_msg_list);
            waitFor(() -> rows(activity, R.id.notification_msg_list).getCount() == 1);
            // 列表控件拉到底/拉到顶时调用的监听方法
            notices.onPullUpToRefresh(listView);
            waitFor(() -> rows(activity, R.id.notification_msg_list).getCount() == 2);
            notices.onPullUpToRefresh(listView);
            // Both pages are already loaded, so the second pull up produces the no-more-data
            // toast, asserted right away without waitFor.
            assertEquals(activity.getString(R.string.no_more_data), toast());
            notices.onPullDownToRefresh(listView);
            // Pulling down reloads from page one and drops page two, so the count falls back to
            // one.
            waitFor(() -> rows(activity, R.id.notification_msg_list).getCount() == 1);
        } finally {
            ReflectionHelpers.setStaticField(PullToRefreshListFragment.class, "pageSize", 20);
        }
    }

    @Test
    public void rewardPushOpensRewardTabAndBackReturnsHome() throws Exception {
        login("13900000052");
        // NotificationHelper.showServerStationNotification 的意图
        Intent push = new Intent(RuntimeEnvironment.getApplication(), ServerStationMsgActivity.class);
        push.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Type "6" selects the reward tab, so the ViewPager must be on item 2 immediately after
        // setup.
        push.putExtra("type", "6");
        push.putExtra("isBackToMainPage", true);
        final ServerStationMsgActivity activity = Robolectric.buildActivity(ServerStationMsgActivity.class, push).setup().get();

        assertEquals(2, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // Besides the opened reward tab, the warning list also loads.
        waitFor(() -> rows(activity, R.id.reward_msg_list).getCount() == 1 && rows(activity, R.id.warn_msg_list).getCount() == 1);

        activity.findViewById(R.id.back_btn).performClick();
        // With isBackToMainPage set, back starts the home page and this screen finishes.
        assertEquals(HomeWebPageModule.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closingWarningsIsStoredOnServerFromWarnTabAndSettings() throws Exception {
        login("13900000050");
        // 设置页：专家用户的开关，初始为接收
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, fromHome("toAboutModule")).setup().get();
        final SwitchButton switchButton = setting.findViewById(R.id.close_msg);
        assertTrue(switchButton.isChecked());
        switchButton.setChecked(false);
        // The switch becoming enabled again is taken as the sign that the server request has
        // finished.
        waitFor(() -> switchButton.isEnabled());
        // Unchecking stores "1" for this user on the server and checking again stores "0".
        assertEquals("1", closeMsgOnServer("13900000050"));
        switchButton.setChecked(true);
        waitFor(() -> switchButton.isEnabled());
        assertEquals("0", closeMsgOnServer("13900000050"));

        // 提醒标签：关闭提示 -> 确认 -> 服务器记下关闭
        ServerStationMsgActivity station = Robolectric.buildActivity(ServerStationMsgActivity.class, fromHome("toServerStationMsgModel")).setup().get();
        tab(station, 1).performClick();
        // Runs tasks queued by the tab switch before the tip's visibility is read.
        ShadowLooper.idleMainLooper();
        View tip = station.findViewById(R.id.close_msg);
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.performClick();
        // The confirm button in the latest dialog sends the close request; success needs both the
        // server flag and the success toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> "1".equals(closeMsgOnServer("13900000050")) && "设置成功".equals(toast()));
    }

    @Test
    public void closeTipShowsOnceADayAndAFailedCloseChangesNothing() throws Exception {
        login("13900000055");
        Intent open = fromHome("toServerStationMsgModel");
        // This first screen stays alive; its tip is clicked again later, after the token has
        // changed.
        ServerStationMsgActivity first = Robolectric.buildActivity(ServerStationMsgActivity.class, open).setup().get();
        tab(first, 1).performClick();
        View tip = first.findViewById(R.id.close_msg);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // 同一天再进提醒标签：不再提示
        ActivityController<ServerStationMsgActivity> second = Robolectric.buildActivity(ServerStationMsgActivity.class, open).setup();
        tab(second.get(), 1).performClick();
        assertEquals(View.GONE, second.get().findViewById(R.id.close_msg).getVisibility());
        // Only the second screen is torn down; the first one and its tip stay in use below.
        second.pause().stop().destroy();

        // 服务器上的令牌已换：关闭失败，不报成功也不记下关闭，令牌检查后退出登录
        ApiServer.login("13900000055");
        tip.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        waitFor(() -> !SpmCardApplication.getInstance().isLoggedIn());
        assertFalse("设置成功".equals(toast()));
        // The local flag file still reports getMsgStatus true and the server still holds "0":
        // neither side records the close.
        assertTrue(new AppPrefs(first, "close_msg_flag_file").getMsgStatus());
        assertEquals("0", closeMsgOnServer("13900000055"));
    }

    @Test
    public void pushedMessageShowsInMessageListAndItsDetailOpens() throws Exception {
        login("13900000053");
        String token = SpmCardApplication.getInstance().getToken();
        // The first type=1 station message comes straight from the server; its id becomes the
        // pushed message's msgid so the detail page loads it, and its title and comtent are what
        // that page must show.
        JsonObject warn = get("station_msgs?token=" + token + "&type=1&pageno=1&pagesize=20")
                .getAsJsonArray("data").get(0).getAsJsonObject();
        // 按 GetuiPushReceiver 的做法存入推送来的消息
        MessageDao dao = MessageDao.getInstance(RuntimeEnvironment.getApplication());
        // The welfare push (type 3) is a minute older than the warning push (type 1); the clicks
        // below treat row 0 as the warning and row 1 as the welfare message.
        dao.insert(pushed("0", "3", "春季福利", System.currentTimeMillis() - 60000));
        dao.insert(pushed(warn.get("id").getAsString(), "1", "消息提醒", System.currentTimeMillis()));

        ServerStationWebPageModule station = Robolectric.buildActivity(ServerStationWebPageModule.class).setup().get();
        // openUserInfo starts the slide menu, whose msg badge counts the two stored unread
        // messages.
        station.accessNative(new JSONObject().put("name", "openUserInfo"));
        ActivityController<SlideMenuActivity> menuScreen = Robolectric.buildActivity(SlideMenuActivity.class, shadowOf(station).getNextStartedActivity()).setup();
        SlideMenuActivity menu = menuScreen.get();
        TextView badge = menu.findViewById(R.id.msg);
        assertEquals("2", badge.getText().toString());

        menu.findViewById(R.id.msg_area).performClick();
        MessageActivity list = Robolectric.buildActivity(MessageActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lv_message);
        assertEquals(2, rows.getAdapter().getCount());

        // The detail page fills its fields after a request, hence the wait on the title.
        rows.performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        final MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> warn.get("title").getAsString().equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));
        assertEquals(warn.get("comtent").getAsString(), ((TextView) detail.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.activity_date).getVisibility());

        // 福利消息打开福利页
        rows.performItemClick(null, 1, 1);
        // Robolectric hands out started Intents in order, so this is the one started after the
        // detail Intent already taken.
        Intent welfare = shadowOf(list).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), welfare.getComponent().getClassName());
        // The URL must end with the welfare page, the current token and the message's aid of 12.
        assertTrue(welfare.getStringExtra("startUrl").endsWith("welfareViwe.html?token=" + token + "&aid=12"));

        // 看过后回到菜单，未读数消失
        menuScreen.pause().resume();
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }

    @Test
    public void deleteAllEmptiesTheListAndTheServerCopy() throws Exception {
        login("13900000054");
        MessageDao.getInstance(RuntimeEnvironment.getApplication()).insert(pushed("1", "2", "回复", System.currentTimeMillis()));
        final MessageActivity list = Robolectric.buildActivity(MessageActivity.class, fromHome("toMessageModule")).setup().get();
        ListView rows = list.findViewById(R.id.lv_message);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.no_data).getVisibility());

        list.findViewById(R.id.delete_btn).performClick();
        // The list, the empty view and the DAO are all checked without waiting, so the local
        // delete takes effect before performClick returns.
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data).getVisibility());
        assertEquals(0, MessageDao.getInstance(list).getMessages().size());
        String token = SpmCardApplication.getInstance().getToken();
        // The server copy is removed asynchronously, so the type=5 query is polled until it
        // returns code "0001".
        waitFor(() -> "0001".equals(get("station_msgs?token=" + token + "&type=5").get("code").getAsString()));
    }
}
