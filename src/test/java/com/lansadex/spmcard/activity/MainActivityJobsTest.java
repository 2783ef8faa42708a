/*
 * Drives the native home screen and the scan-to-login flow against the local server. Login,
 * waiting and checks on started screens use JobTestSupport. Each screen is built with Robolectric
 * directly and destroyed by hand, since this class has no @After teardown. Asynchronous replies
 * are awaited with waitFor before grid counts or labels are read.
 */
package com.lansadex.spmcard.activity;

import static com.lansadex.spmcard.JobTestSupport.login;
import static com.lansadex.spmcard.JobTestSupport.opens;
import static com.lansadex.spmcard.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.component.ttq_webview.CropCircleActivity;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.login.zwq.ScanForLoginActivity;
import com.lansadex.spmcard.activity.sign.SignActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.User;

import io.dcloud.SDK_WebApp;
import io.dcloud.SDK_WebView;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** 原生首页 MainActivity（没有入口，以显式 Intent 打开）和扫码登录确认页。 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.ensureStarted();
    }

    /**
     * Unlike the shared helper, it never returns null: a missing view or a non-TextView throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsAppsAndPointsFromTheServerAndATapOpensTheApp() throws Exception {
        // This login returns the stored User; its nickname and token are compared below.
        User user = login("13900000041");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final MainActivity main = controller.get();
        final View root = main.getWindow().getDecorView();
        final GridView grid = (GridView) main.findViewById(R.id.app_list);
        // The grid count and the three labels arrive from separate replies, so all four are
        // awaited together.
        waitFor(() -> grid.getAdapter().getCount() == 3 && text(main.findViewById(R.id.balance_view), R.id.value).equals("¥5.00")
                && text(main.findViewById(R.id.integral_view), R.id.value).equals("10分")
                && text(root, R.id.weather_summary).equals("多云 12~22℃"));
        assertEquals(user.getNickname(), text(root, R.id.nick_name));

        // 点天气：打开应用列表里 id 12 的天气页
        main.findViewById(R.id.weather_summary).performClick();
        // Only the path suffix of the "url" extra is checked, because the host is the local
        // server.
        assertTrue(opens(SDK_WebView.class, shadowOf(main).getNextStartedActivity()).getStringExtra("url").endsWith("/h5/weather"));

        // 点“累计签到”（网页，sid 4）
        shadowOf(grid).performItemClick(2);
        // Grid position 2 is the third app; its URL must carry the phone as userid and the current
        // token.
        String url = opens(CropCircleActivity.class, shadowOf(main).getNextStartedActivity()).getStringExtra("url");
        assertTrue(url, url.contains("?userid=13900000041&token=" + user.getToken() + "&pid="));
        // Destroyed by hand so this screen stops reacting in later tests.
        controller.destroy();
    }

    @Test
    public void loggedOutTapsAskForLoginAndAppsStartedFromPagesOpen() throws Exception {
        // With no user, the header shows the login label and app taps ask for login.
        SpmCardApplication.getInstance().clearUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        final MainActivity main = controller.get();
        assertEquals("登录", text(main.getWindow().getDecorView(), R.id.nick_name));
        final GridView grid = (GridView) main.findViewById(R.id.app_list);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // A tap while logged out starts LoginActivity instead of the app.
        shadowOf(grid).performItemClick(1);
        opens(LoginActivity.class, shadowOf(main).getNextStartedActivity());

        // 登录后点 DCloud 应用；其页面经插件 startTTQApp 广播要启动的应用，首页刷新列表后打开它
        login("13900000042");
        // The screen is not rebuilt; this tap reads the user stored by the login just above.
        shadowOf(grid).performItemClick(1);
        // Builds the web page from the intent main started, then calls the plugin with a callback
        // id and an app description whose metainfo names SignActivity.
        Robolectric.buildActivity(SDK_WebApp.class, opens(SDK_WebApp.class, shadowOf(main).getNextStartedActivity())).setup().get().exec("io.dcloud.TTQ_Plugin", "startTTQApp",
                new JSONArray().put("cb").put("{id:9,type:4,metainfo:'" + SignActivity.class.getName() + "'}"));
        // peek leaves the intent in place for the next line to consume.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        opens(SignActivity.class, shadowOf(main).getNextStartedActivity());

        // A message broadcast, once the looper runs, shows the message area with a count of 1.
        main.sendBroadcast(new Intent("com.lansadex.RECEIVED_MESSAGE_ACTION"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.msg_area).getVisibility());
        assertEquals("您有 1 条新消息", text(main.getWindow().getDecorView(), R.id.msg_count));
        // Back asks for confirmation in a dialog instead of finishing.
        main.onBackPressed();
        assertEquals("确定退出应用吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        controller.destroy();
    }

    @Test
    public void scanForLoginConfirmsTheCodeOnTheServer() throws Exception {
        login("13900000043");
        // A fresh code that no user has confirmed yet.
        String code = ApiServer.newLoginCode();
        // 扫码页读到网页登录码：交给扫码登录页，自己不发请求
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("SCAN_RESULT", code)).setup().get();
        Intent intent = opens(ScanForLoginActivity.class, shadowOf(capture).getNextStartedActivity());
        assertEquals(code, intent.getStringExtra("vcode"));
        assertEquals("", ApiServer.loginCodeUser(code));
        final ScanForLoginActivity scan = Robolectric.buildActivity(ScanForLoginActivity.class, intent).setup().get();
        // Confirming sends the code for the logged-in user. On success the page finishes, starts
        // the H5 home, and the server links the code to that phone.
        scan.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> scan.isFinishing());
        opens(HomeWebPageModule.class, shadowOf(scan).getNextStartedActivity());
        assertEquals("13900000043", ApiServer.loginCodeUser(code));

        // 同一个码再确认：服务器拒绝，留在本页提示；没有码则直接关闭
        ScanForLoginActivity again = Robolectric.buildActivity(ScanForLoginActivity.class, intent).setup().get();
        again.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The refusal appears in the custom toast layout, read from its toast_msg view.
        assertEquals("请求失败,请稍后尝试", text(ShadowToast.getLatestToast().getView(), R.id.toast_msg));
        assertFalse(again.isFinishing());
        // With no extras there is no code, and the page finishes during setup.
        assertTrue(Robolectric.buildActivity(ScanForLoginActivity.class).setup().get().isFinishing());
    }
}
