/*
 * Helpers shared by the screen tests, which run against a local API server. open records every
 * controller so the @After hook can destroy all screens. waitFor lets asynchronous replies land
 * before views are read. A test usually logs in first, then opens a screen directly or through h5
 * from a home screen, then reads views with text, row and toast.
 */
package com.lansadex.spmcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.model.UserInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/**
 * 各任务测试共用：启动替代服务器，登录用户，打开界面（测试后关掉），有界等待应答。
 */
public abstract class JobsTestSupport {

    @BeforeClass
    public static void startServer() {
        ApiServer.ensureStarted();
    }

    /** 以手机号登录，如 LoginActivity 那样把应答的用户存入应用，返回令牌。 */
    static String login(String phone) {
        return save(ApiServer.login(phone), phone);
    }

    /**
     * Reads a login reply with Gson, puts the phone and token on its user and makes that user the
     * current one. A test can log a user in on the server only and switch to it later this way.
     */
    static String save(String loginJson, String phone) {
        UserInfo login = new Gson().fromJson(loginJson, UserInfo.class);
        User user = login.getUser();
        user.setAccount(phone);
        user.setToken(login.getToken());
        SpmCardApplication.getInstance().saveUser(user);
        return login.getToken();
    }

    /**
     * Sends a GET to the server's /api/ path with the query as given, so callers URL-encode values
     * themselves. Returns the whole body as UTF-8; an error status makes getInputStream throw and
     * fails the test.
     */
    static String api(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.ensureStarted() + "/api/" + query).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * Polls every 20 ms for up to 10 s, running queued main-looper tasks each round so posted
     * callbacks can change the condition. The final assert checks once more, so a timeout fails
     * the test instead of returning.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** 首页 H5 发来动作 name（附带键值），返回它打开的界面。 */
    static Intent h5(Activity home, String name, String... kv) throws Exception {
        JSONObject req = new JSONObject().put("name", name);
        // Extras come in key, value pairs: ("integral", "115") adds "integral":"115". An odd count
        // throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            req.put(kv[i], kv[i + 1]);
        }
        ((HomeWebPageModule) home).accessNative(req);
        // Takes the next started intent, or null if the action started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    static HomeWebPageModule home() {
        return open(HomeWebPageModule.class, new Intent(RuntimeEnvironment.getApplication(), HomeWebPageModule.class));
    }

    /**
     * Static, so it spans tests; closeScreens empties it after each one.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Rejects an intent aimed at another screen; an intent with no component throws here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        // Recorded before setup so teardown can reach it; setup takes the activity through create,
        // start and resume.
        opened.add(c);
        return c.setup().get();
    }

    /** 界面都关掉，不再收下一个测试的应答。 */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    static String text(Object in, int id) {
        // Finds the id in an Activity or a View. The view must be a TextView; a missing id gives
        // null.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** ToastUtils 的提示文字。 */
    static String toast() {
        // Reads the app's custom toast layout; throws if no toast has been shown.
        return text(ShadowToast.getLatestToast().getView(), R.id.toast_msg);
    }

    /** 列表的数据行（不含头尾）。 */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Drops header and footer rows, so counts and positions refer to data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    static String row(ListView list, int i, int id) {
        // getView with no view to reuse inflates a fresh row for data position i.
        return text(rows(list).getView(i, null, list), id);
    }
}
