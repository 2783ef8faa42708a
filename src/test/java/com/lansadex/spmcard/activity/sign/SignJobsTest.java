/*
 * Checks the sign-in screen and its daily reminder against the local ApiServer. Users are saved as
 * the login screen would save them, the screen opens either from the H5 home action or from a bare
 * Intent like the reminder notification's, and both ways wait until the ranking list has rows as
 * the sign loading is done. Sign state and points are compared with the server, and reminder
 * alarms, notifications and the boot restart are observed through Robolectric's shadow services.
 */
package com.lansadex.spmcard.activity.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.receiver.SignTipReceiver;
import com.lansadex.spmcard.activity.service.SignTipService;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.model.UserInfo;
import com.lansadex.spmcard.util.ApiConstants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;

/**
 * 签到页：从 H5 首页的 toSignInModule 打开，对着替代服务器签到、重复签到；签到提醒的开关、闹钟、通知和开机重启。
 */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.ensureStarted();
    }

    /** 像 LoginActivity 那样保存服务器登录应答里的用户。 */
    static void loginAs(String phone) {
        UserInfo login = new Gson().fromJson(ApiServer.login(phone), UserInfo.class);
        User user = login.getUser();
        user.setAccount(phone);
        user.setToken(login.getToken());
        SpmCardApplication.getInstance().saveUser(user);
    }

    /**
     * Unlike a final recheck, it asserts the value seen on the last poll; the main looper is idled
     * between polls so background replies reach the screen.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        boolean ok;
        while (!(ok = done.call()) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(ok);
    }

    /** H5 首页发出 toSignInModule，打开它启动的签到页。 */
    static SignActivity openFromHome() throws Exception {
        HomeWebPageModule home = Robolectric.buildActivity(HomeWebPageModule.class).setup().get();
        home.accessNative(new JSONObject().put("name", "toSignInModule"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), next.getComponent().getClassName());
        final SignActivity sign = Robolectric.buildActivity(SignActivity.class, next).setup().get();
        // A non-empty ranking list is the sign that the screen finished loading.
        waitFor(() -> ((ListView) sign.findViewById(R.id.sign_integral_rank_list)).getCount() > 0);
        return sign;
    }

    static String text(SignActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Checks the seven weekday labels and counts those drawn in opaque white (0xffffffff) as
     * signed days.
     */
    static int signedDays(SignActivity a) {
        int n = 0;
        int[] ids = {R.id.days_bottom_date_tx1, R.id.days_bottom_date_tx2, R.id.days_bottom_date_tx3,
                R.id.days_bottom_date_tx4, R.id.days_bottom_date_tx5, R.id.days_bottom_date_tx6, R.id.days_bottom_date_tx7};
        for (int id : ids) {
            n += ((TextView) a.findViewById(id)).getCurrentTextColor() == 0xffffffff ? 1 : 0;
        }
        return n;
    }

    static int serverPoints(String phone) {
        // The server keeps integral as a string, hence the parse.
        return Integer.parseInt(new Gson().fromJson(ApiServer.user(phone), JsonObject.class).get("integral").getAsString());
    }

    /** 不经界面直接向服务器签到（测试前提：今天已签过）。 */
    static void signOnServer() throws Exception {
        // Signs directly on the server with the saved token, outside the screen; any status but
        // 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiConstants.SIGN_URL + "?token="
                + SpmCardApplication.getInstance().getToken()).openConnection();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    /** 用提醒通知那样的 Intent 直接打开签到页，等它载完。 */
    static ActivityController<SignActivity> openDirect() throws Exception {
        // A bare Intent with no extras, like the reminder notification's.
        ActivityController<SignActivity> c = Robolectric.buildActivity(SignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)).setup();
        final SignActivity sign = c.get();
        waitFor(() -> ((ListView) sign.findViewById(R.id.sign_integral_rank_list)).getCount() > 0);
        return c;
    }

    @Test
    public void signButtonSignsTodayAndTheScreenShowsTheDayAndPoints() throws Exception {
        loginAs("13900001001");
        final SignActivity sign = openFromHome();
        assertEquals("签到", text(sign, R.id.sign_textview));
        assertEquals("+5积分", text(sign, R.id.sign_integral_textview));
        assertEquals(0, signedDays(sign));
        // Points before signing, so the reward of 5 can be checked as a difference.
        int before = Integer.parseInt(text(sign, R.id.my_sign_integral_tx));

        sign.findViewById(R.id.sign_in_btn).performClick();
        // Requiring the sign_calendar view means only the calendar dialog satisfies the wait, not
        // another dialog shown before it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sign_calendar) != null);
        Dialog calendar = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) calendar.findViewById(R.id.sign_in_msg_tx)).getText().toString().startsWith("本月已签到1天"));

        // 日历 2 秒后自己关上，关上后重新取状态、周历和排名
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(calendar.isShowing());
        // After the refresh the label, one signed day and the points raised by 5 must all hold at
        // once.
        waitFor(() -> "已签到".equals(text(sign, R.id.sign_textview)) && signedDays(sign) == 1
                && Integer.parseInt(text(sign, R.id.my_sign_integral_tx)) == before + 5);
        assertEquals("明日+5积分", text(sign, R.id.sign_integral_textview));
        // The server agrees with the screen: exactly 5 points were added.
        assertEquals(before + 5, serverPoints("13900001001"));
    }

    @Test
    public void secondSignTheSameDayShowsAlreadySignedAndAddsNothing() throws Exception {
        loginAs("13900001002");
        // Signing before the screen opens makes it load in the already-signed state.
        signOnServer();
        int points = serverPoints("13900001002");
        SignActivity sign = openDirect().get();
        assertEquals("已签到", text(sign, R.id.sign_textview));
        assertEquals(1, signedDays(sign));

        sign.findViewById(R.id.sign_in_btn).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.sign_calendar) != null);
        Dialog calendar = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) calendar.findViewById(R.id.sign_in_msg_tx)).getText().toString().startsWith("本月已签到1天"));
        // Pressing sign again still opens the calendar but adds no points on the server.
        assertEquals(points, serverPoints("13900001002"));
    }

    @Test
    public void scrollingColoursTheTitleBarAndBackToTheTopClearsIt() throws Exception {
        loginAs("13900001003");
        SignActivity sign = openDirect().get();
        View bar = sign.findViewById(R.id.title_bar);
        View scroll = sign.findViewById(R.id.scrollview);
        scroll.scrollTo(0, 40);
        // Scrolling 40 px gives the title bar a coloured ColorDrawable; back at the top its colour
        // is 0, fully transparent.
        assertEquals(0xe500a53c, ((ColorDrawable) bar.getBackground()).getColor());
        scroll.scrollTo(0, 0);
        assertEquals(0, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void remindSwitchSchedulesTheDailyAlarmAndTurningItOffCancelsIt() throws Exception {
        loginAs("13900001004");
        ActivityController<SignActivity> c = openDirect();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // 提醒默认开着：离开页面时启动服务，服务定好每天 10:00 的闹钟
        c.pause();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SignTipService.class.getName(), service.getComponent().getClassName());
        // The service is built from the Intent it was started with; startCommand gets flags 0 and
        // start id 1.
        Robolectric.buildService(SignTipService.class, service).create().startCommand(0, 1);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // One daily repeating alarm whose first trigger is at hour 10 and still in the future.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());

        // 关掉开关，再离开页面：闹钟取消
        c.resume();
        c.get().findViewById(R.id.sign_remind_area).performClick();
        c.pause();
        // After the switch is turned off, isAutoLogin reads false.
        assertFalse(SpmCardApplication.getInstance().isAutoLogin());
        service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The second start, id 2, leaves no scheduled alarm.
        Robolectric.buildService(SignTipService.class, service).create().startCommand(0, 2);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmPostsANotificationThatOpensSignInAndBootRestartsTheService() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Auto-login is set true before the boot broadcast, which is addressed explicitly to
        // SignTipReceiver; the test expects it to start SignTipService.
        SpmCardApplication.getInstance().setAutoLogin(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, SignTipReceiver.class));
        ShadowLooper.idleMainLooper();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SignTipService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(SignTipService.class, service).create().startCommand(0, 1);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the alarm the service scheduled should post notification id 100.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(100);
        assertNotNull(n);
        // 目标 SDK 34：通知须发到已建的渠道，PendingIntent 须注明可变性
        assertNotNull(nm.getNotificationChannel(n.getChannelId()));
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        // The saved Intent behind the notification opens the sign-in screen.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(SignActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void tapAfterARefusedSignReplyDoesNotCrash() throws Exception {
        loginAs("13900001005");
        signOnServer();
        SignActivity sign = openDirect().get();
        assertEquals("已签到", text(sign, R.id.sign_textview));

        // 同一账号在别处登录：本机令牌失效，签到应答 0008，刷新令牌也失败，于是转到登录页
        // （像从提醒通知打开时那样，签到页是唯一的页面，不会被关掉）
        ApiServer.login("13900001005");
        sign.findViewById(R.id.sign_in_btn).performClick();
        waitFor(() -> {
            // The login screen is started through the application context, so the application's
            // started activities are polled.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // 再点签到：缓存的是没有 data 的 0008 应答
        sign.findViewById(R.id.sign_in_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The screen did not finish and the tap threw nothing.
        assertFalse(sign.isFinishing());
    }
}
