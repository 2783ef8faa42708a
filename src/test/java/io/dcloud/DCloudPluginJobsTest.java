/*
 * Calls TTQ_Plugin and HttpUtil_Plugin actions by name through SDK_WebView.exec against the
 * ApiServer. Each result is read back as the page's latest script via js(page), or as the activity
 * the action started. call puts the callback id "cb-<action>" first, then the arguments, and waits
 * until the page's script changes. The tests check the callback id, pieces of the payload, and the
 * ending ",1,false)" for success or ",0,false)" for failure. The last step logs the same account
 * in again on the server, after which the old token no longer works for background login.
 */
package io.dcloud;

import static com.lansadex.spmcard.JobTestSupport.js;
import static com.lansadex.spmcard.JobTestSupport.login;
import static com.lansadex.spmcard.JobTestSupport.opens;
import static com.lansadex.spmcard.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lansadex.component.x5.TTLX5Activity;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.store.SelectStoreActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.util.AppConfig;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

/** DCloud 插件经替身 SDK_WebView 按名调用：断言回给页面的 plusCallback(id, 结果, 1 成功/0 失败, false) 或打开的界面。 */
@RunWith(RobolectricTestRunner.class)
public class DCloudPluginJobsTest {

    /**
     * Base address returned by ensureStarted, used to build the server URLs below.
     */
    static String server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.ensureStarted();
    }

    static SDK_WebView page() {
        // The page is created with only a "url" extra.
        return Robolectric.buildActivity(SDK_WebView.class, new Intent().putExtra("url", "http://h5.example/app")).setup().get();
    }

    /**
     * Sends just the callback id and returns the next activity the page started, or null if it
     * started none.
     */
    static Intent open(SDK_WebView page, String action) {
        page.exec("io.dcloud.TTQ_Plugin", action, new JSONArray().put("cb-" + action));
        return shadowOf(page).getNextStartedActivity();
    }

    /** 调用插件方法，等到回调为止，返回回调脚本。 */
    static String call(final SDK_WebView page, String plugin, String action, Object... args) throws Exception {
        // The script before the call, compared below to detect the callback.
        final String before = js(page);
        JSONArray array = new JSONArray().put("cb-" + action);
        for (Object arg : args) {
            array.put(arg);
        }
        assertTrue(page.exec("io.dcloud." + plugin, action, array));
        // `!=` compares references, so any newly set script string counts as the callback, even if
        // its text matches the old one.
        waitFor(() -> js(page) != before);
        return js(page);
    }

    @Test
    public void ttqPluginAnswersWithTheUserAndOpensItsScreens() throws Exception {
        // With no user stored, TTQGetLoginInfo fails with the not-logged-in message and flag 0.
        SpmCardApplication.getInstance().clearUser();
        SDK_WebView page = page();
        String js = call(page, "TTQ_Plugin", "TTQGetLoginInfo");
        assertTrue(js, js.contains("\"cb-TTQGetLoginInfo\"") && js.contains("用户未登录") && js.endsWith(",0,false)"));
        // 未登录：去登录，登录页返回后把用户回给页面
        Intent next = opens(LoginActivity.class, open(page, "TTQLogin"));
        User user = login("13900000031");
        // Simulates the login screen returning OK; the plugin then answers the earlier TTQLogin
        // call with the user and its token.
        shadowOf(page).receiveResult(next, Activity.RESULT_OK, new Intent());
        assertTrue(js(page), js(page).contains(user.getToken()) && js(page).endsWith(",1,false)"));
        // 新用户还没有门店和推送绑定，登录信息照样回给页面
        js = call(page, "TTQ_Plugin", "TTQGetLoginInfo");
        // The quotes are escaped twice because the user JSON sits as a string inside the callback
        // script.
        assertTrue(js, js.contains("\\\"account\\\":\\\"13900000031\\\"") && js.endsWith(",1,false)"));
        // 后台登录：向服务器核对令牌后回给页面
        js = call(page, "TTQ_Plugin", "TTQLoginBg");
        assertTrue(js, js.contains("\"cb-TTQLoginBg\"") && js.contains(user.getToken()) && js.endsWith(",1,false)"));

        next = opens(SelectStoreActivity.class, open(page, "TTQChangeStore"));
        // Leaving store selection with RESULT_CANCELED makes TTQChangeStore answer with failure.
        shadowOf(page).receiveResult(next, Activity.RESULT_CANCELED, null);
        assertTrue(js(page), js(page).contains("调用失败") && js(page).endsWith(",0,false)"));
        AppConfig.myPrizeUrl = server + "/h5/my_prize";
        next = opens(TTLX5Activity.class, open(page, "getTTQMyPrizeParams"));
        // The prize screen gets the configured URL with the user's token appended as a query.
        assertEquals(AppConfig.myPrizeUrl + "?token=" + user.getToken(), next.getStringExtra("url"));
        // Takes the "plusHost" JavaScript interface from the first child of the content view,
        // which must be the WebView for the cast to hold.
        SDK_WebView.Bridge bridge = (SDK_WebView.Bridge) shadowOf((WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getJavascriptInterface("plusHost");
        // execSync answers at once with its result as a JSON string literal.
        assertEquals("\"xxxxxxxxxx\"", bridge.execSync("io.dcloud.WebViewMode_FeatureImpl", "test", "[]"));
        // 账号在别处重新登录，服务器不再认这个令牌：后台登录回失败
        ApiServer.login("13900000031");
        js = call(page, "TTQ_Plugin", "TTQLoginBg");
        assertTrue(js, js.contains("登录失败") && js.endsWith(",0,false)"));
    }

    @Test
    public void httpPluginHandsTheServerReplyToThePage() throws Exception {
        User user = login("13900000032");
        SDK_WebView page = page();
        // HttpRequestByH5 takes the URL, the method and the query string, and returns the server's
        // JSON inside the callback.
        String js = call(page, "HttpUtil_Plugin", "HttpRequestByH5", server + "/api/integral", "get", "token=" + user.getToken());
        assertTrue(js, js.contains("\"cb-HttpRequestByH5\"") && js.contains("\\\"integral\\\":\\\"10\\\"") && js.endsWith(",1,false)"));
        // Nothing answers on localhost port 1, so the result is null and the flag is 0.
        js = call(page, "HttpUtil_Plugin", "HttpRequestByH5", "http://localhost:1/api/integral", "get", "");
        assertTrue(js, js.endsWith(",null,0,false)"));
    }
}
