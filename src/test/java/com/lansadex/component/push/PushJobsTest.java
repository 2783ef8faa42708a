/*
 * Delivers push broadcasts to GetuiPushReceiver in Robolectric while a logged-in user is on the
 * home page. It then checks what the receiver stored, broadcast, evaluated in the page and posted
 * as notifications, and that a client id is saved locally and bound on the server. Setup logs in
 * through ApiServer and saves the user before opening HomeWebPageModule, so pushes find both a
 * user and a live page. Every screen opened through open is tracked and destroyed after the test,
 * newest first.
 */
package com.lansadex.component.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.apicloud.module.SFLWebPageModule;
import com.lansadex.spmcard.activity.msg.MessageActivity;
import com.lansadex.spmcard.activity.msg.ServerStationMsgActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.MessageInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.model.UserInfo;
import com.lansadex.spmcard.db.MessageDao;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;

/**
 * 推送：个推 SDK 发给应用的广播（action 10001 透传消息，10002 clientid），应用已在首页。
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    private static final String PHONE = "13922220001";
    private Application app;
    private HomeWebPageModule home;
    /**
     * Controllers of every screen opened through open, destroyed in closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private User user;

    @BeforeClass
    public static void startServer() {
        ApiServer.ensureStarted();
    }

    @Before
    public void loggedInOnHomePage() {
        app = RuntimeEnvironment.getApplication();
        // Stores what a login stores: the user from the reply, with account and token set by hand
        // before saving.
        UserInfo reply = new Gson().fromJson(ApiServer.login(PHONE), UserInfo.class);
        user = reply.getUser();
        user.setAccount(PHONE);
        user.setToken(reply.getToken());
        SpmCardApplication.getInstance().saveUser(user);
        // The home page must be open before any push so that it can receive the newMessage script.
        home = open(HomeWebPageModule.class, new Intent(app, HomeWebPageModule.class));
    }

    /** 事件总线跨测试存在：打开的界面在测试结束时销毁 */
    @After
    public void closeScreens() {
        // Reverse order destroys later screens before the home page that preceded them.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** SDK 的广播 */
    private void deliver(Intent sdk) {
        // The explicit component sends the broadcast straight to the receiver. Idling the main
        // looper afterwards runs the delivery and any work it posts before the test asserts.
        app.sendBroadcast(sdk.setComponent(new ComponentName(app, GetuiPushReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 通知号取当时的毫秒数：相邻两条至少隔 1 毫秒 */
    private void push(String json) throws InterruptedException {
        // Sleeping 2 ms keeps consecutive pushes on different notification ids, so none replaces
        // another.
        Thread.sleep(2);
        // action 10001 carries the JSON as UTF-8 bytes under payload.
        deliver(new Intent().putExtra("action", 10001).putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void payloadIsStoredAndNotifiedAndTheTapOpensItsScreen() throws Exception {
        push("{\"appid\":\"spmcard\",\"type\":\"2\",\"msgid\":\"31\",\"title\":\"回复\",\"description\":\"专家回复了你\"}");
        push("{\"appid\":\"spmcard\",\"type\":\"3\",\"aid\":\"7\",\"title\":\"福利\",\"description\":\"新福利\"}");
        push("{\"appid\":\"spmcard\",\"type\":\"7\",\"msgid\":\"32\",\"title\":\"提醒\",\"description\":\"服务站提醒\"}");
        // Four pushes: types 2, 3 and 7 for this app, and one type 2 for a different appid.
        push("{\"appid\":\"other\",\"type\":\"2\",\"msgid\":\"33\",\"title\":\"别的应用\"}");

        // 1、2、3 类存库，5、6、7 类只通知；别的应用的消息不理
        List<MessageInfo> stored = MessageDao.getInstance(app).getMessages();
        // Only this app's type 2 and type 3 messages are stored.
        assertEquals(2, stored.size());
        // 存库的每一条都告诉主界面一声，让它加消息数
        assertEquals(2, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.lansadex.RECEIVED_MESSAGE_ACTION".equals(i.getAction())).count());
        // mWebView is read by reflection to get the last script the home page evaluated.
        WebView page = ReflectionHelpers.getField(home, "mWebView");
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("newMessage"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        // Three notifications, because the other appid produced none.
        assertEquals(3, shown.size());
        Map<String, Intent> taps = new HashMap<String, Intent>();
        for (Notification n : shown) {
            // Each notification must have an existing channel and an immutable tap intent.
            assertNotNull(nm.getNotificationChannel(n.getChannelId()));
            assertTrue((shadowOf(n.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
            Intent tap = shadowOf(n.contentIntent).getSavedIntent();
            // Tap intents are keyed by target class, which is unique here with one push per type.
            taps.put(tap.getComponent().getClassName(), tap);
        }
        assertEquals("31", taps.get(MessageActivity.class.getName()).getStringExtra("msgid"));
        // type 3 opens the welfare detail page with the user's token and the push's aid.
        assertEquals("file:///android_asset/widget/welfare/html/welfareViwe.html?token=" + user.getToken() + "&aid=7",
                taps.get(SFLWebPageModule.class.getName()).getStringExtra("startUrl"));
        // 服务站提醒打开“提醒”页签
        ServerStationMsgActivity station = open(ServerStationMsgActivity.class,
                taps.get(ServerStationMsgActivity.class.getName()));
        ViewPager pager = ReflectionHelpers.getField(station, "viewPager");
        // Index 1 is the reminder tab.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void clientIdIsSavedAndBoundToTheUser() throws Exception {
        // action 10002 delivers the client id under clientid.
        deliver(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-push-1"));
        assertEquals("cid-push-1", SpmCardApplication.getInstance().getUserPrefs().getCid());

        // Binding completes asynchronously, so this polls for up to 10 seconds, idling the main
        // looper, until pushstatus is set in the spmcard_user preferences.
        long end = System.currentTimeMillis() + 10000;
        while (!app.getSharedPreferences("spmcard_user", 0).getBoolean("pushstatus", false)
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(app.getSharedPreferences("spmcard_user", 0).getBoolean("pushstatus", false));
        // The server's record for this phone must show the cid under bindings.
        JsonObject onServer = new Gson().fromJson(ApiServer.user(PHONE), JsonObject.class);
        assertEquals("cid-push-1", onServer.getAsJsonObject("bindings").get("cid").getAsString());
    }
}
