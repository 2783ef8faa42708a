/*
 * Shared steps for Robolectric job tests. They save a user locally from the server's login reply,
 * start activities and drive the main looper. They also poll for asynchronous replies, read view
 * and toast text, and call the server's HTTP API directly. Every controller that start builds goes
 * into one static list that outlives each test instance. Each test must therefore end with
 * destroyAll, which empties that list.
 */
package com.lansadex.spmcard.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.model.UserInfo;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** 资料、设置、推荐有礼测试共用的步骤；start 启动的界面由 destroyAll 销毁，免得收到后面测试的应答。 */
public final class UserJobSteps {

    /**
     * Static, so entries from one test stay here until destroyAll runs; only destroyAll clears it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /** 像 LoginActivity 那样保存服务器登录应答里的用户。 */
    public static void login(String phone) {
        // The reply's top-level token and the phone are copied onto the user before saving, so the
        // saved user carries both account and token.
        UserInfo login = new Gson().fromJson(ApiServer.login(phone), UserInfo.class);
        User user = login.getUser();
        user.setAccount(phone);
        user.setToken(login.getToken());
        SpmCardApplication.getInstance().saveUser(user);
    }

    /**
     * setup() takes the activity through create, start and resume. The idle afterwards runs
     * whatever those steps posted, so the caller gets a screen that has handled its first posted
     * work.
     */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    /** H5 首页发出动作 name，返回它启动界面的 Intent。 */
    public static Intent fromHome(String name) throws Exception {
        // The home page is tracked like any other started screen, so destroyAll also tears it
        // down; the result is null if the action starts nothing.
        HomeWebPageModule home = start(HomeWebPageModule.class, null);
        home.accessNative(new JSONObject().put("name", name));
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Returns the next intent the click started, or null; the looper is not idled here, so work
     * the click posted is still pending.
     */
    public static Intent click(Activity from, int id) {
        from.findViewById(id).performClick();
        return shadowOf(from).getNextStartedActivity();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, idling before each check. On timeout the error carries
        // the latest toast so the screen's own message shows up.
        long end = System.currentTimeMillis() + 10000;
        while (idle(cond) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        if (idle(cond)) {
            throw new AssertionError("no reply within 10 s; last toast: " + toast());
        }
    }

    /**
     * True while the condition still fails, so the loop above reads as idle then keep waiting.
     */
    private static boolean idle(BooleanSupplier cond) {
        idle();
        return !cond.getAsBoolean();
    }

    /** id 的文字（&nbsp; 作空格）；root 是 Activity、Dialog 或 View。 */
    public static String text(Object root, int id) {
        // Anything that is neither Activity nor Dialog is cast to View, and the found view must be
        // a TextView, or a ClassCastException follows.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString().replace('\u00a0', ' ');
    }

    /** 最近一条 ToastUtils 提示。 */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads toast_msg from the toast's custom view, so only toasts built with that layout give
        // text.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    /** 直接调服务器接口（准备数据）。 */
    public static String api(String pathAndQuery) throws Exception {
        // ensureStarted supplies the base URL; the whole body is read and decoded as UTF-8.
        try (InputStream in = new URL(ApiServer.ensureStarted() + "/api/" + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    public static void destroyAll() {
        for (ActivityController<?> c : started) {
            // Each controller is paused, stopped then destroyed in the order started; the idle
            // afterwards runs work the teardown posted.
            c.pause().stop().destroy();
        }
        started.clear();
        idle();
    }
}
