/*
 * Shared helpers for the job tests. login saves a server-issued user as a real sign-in would;
 * waitFor polls a condition; opens asserts an intent's target; and js reads the last script a web
 * host page evaluated.
 */
package com.lansadex.spmcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.model.UserInfo;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** 任务测试共用：像 LoginActivity 那样存下登录应答里的用户；等待异步结果（最多 10 秒）；打开的界面；页面收到的脚本。 */
public final class JobTestSupport {

    public static User login(String phone) {
        // Account and token are set from phone and from the reply's top-level token before the
        // user is saved.
        UserInfo info = new Gson().fromJson(ApiServer.login(phone), UserInfo.class);
        User user = info.getUser();
        user.setAccount(phone);
        user.setToken(info.getToken());
        SpmCardApplication.getInstance().saveUser(user);
        return user;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Idles the main looper each round so posted results land; the final assertion fails if 10
        // seconds pass without done becoming true.
        while (!done.call() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    public static Intent opens(Class<?> screen, Intent intent) {
        // Returns the same intent so callers can chain reads of its extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 网页宿主（内容视图为 WebView）收到的最后一段脚本。 */
    public static String js(Activity page) {
        ShadowLooper.idleMainLooper();
        // Expects the content view's first child to be the WebView; idling first lets posted
        // script evaluations finish.
        return Shadows.shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getLastEvaluatedJavascript();
    }
}
