/*
 * Launches the app from its launcher intent in Robolectric and follows the splash screen until it
 * starts the H5 home page, printing each screen reached. The splash screen fetches its
 * configuration from ApiServer asynchronously. The test therefore polls the static AppConfig
 * fields first, then advances the main looper past the splash delay. A second test checks that a
 * saved user survives into a freshly created Application.
 */
package com.lansadex.spmcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.spmcard.activity.SplashActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.AppConfig;
import com.google.gson.Gson;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.model.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;


import apiserver.ApiServer;

/**
 * 从桌面图标启动：闪屏页向替代服务器取配置，延时后进入 H5 首页；打印经过的界面。
 * 单独运行：mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.ensureStarted();
    }

    /**
     * Prints the screen's class so the run shows the path taken.
     */
    private static void screen(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
    }

    @Test
    public void launcherReachesHomePageWithH5Config() throws Exception {
        // Resolves the launcher activity from the manifest; assertNotNull below requires one for
        // this package.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lansadex.spmcard");
        assertNotNull(launch);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        screen(splash.get());

        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 seconds, without idling the looper, until myPrizeUrl is filled.
        // integralRankUrl must then be set too, and the prize url must match the one in user
        // prefs.
        while (TextUtils.isEmpty(AppConfig.myPrizeUrl) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(TextUtils.isEmpty(AppConfig.integralRankUrl));
        assertEquals(AppConfig.myPrizeUrl, SpmCardApplication.getInstance().getUserPrefs().getMyprizeurl());

        // Runs main looper tasks due within 3 seconds, covering the splash delay before it starts
        // the home page.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeWebPageModule.class.getName(), next.getComponent().getClassName());
        // The home page is built from the splash screen's own intent, so it sees the same extras.
        HomeWebPageModule home = Robolectric.buildActivity(HomeWebPageModule.class, next).setup().get();
        screen(home);
    }

    @Test
    public void savedUserIsRestoredOnTheNextStart() throws Exception {
        // Saves the user the way a login would.
        UserInfo login = new Gson().fromJson(ApiServer.login("13900000001"), UserInfo.class);
        User user = login.getUser();
        user.setAccount("13900000001");
        user.setToken(login.getToken());
        SpmCardApplication.getInstance().saveUser(user);

        // 下次启动：新的 Application 从偏好里恢复用户
        SpmCardApplication next = new SpmCardApplication();
        // attachBaseContext is protected, so reflection attaches the new instance to the existing
        // base context before onCreate restores the saved user.
        ReflectionHelpers.callInstanceMethod(next, "attachBaseContext",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        next.onCreate();
        assertEquals("13900000001", next.getUserInfo().getAccount());
        assertEquals(login.getToken(), next.getToken());
        assertEquals(user.getNickname(), next.getUserInfo().getNickname());
    }
}
