/*
 * Drives the H5 page activities in Robolectric by sending page actions to accessNative, then
 * checks either the next started activity or the script evaluated back into the page. Native
 * modules are called by name through a host subclass that records every reply. The server is
 * started once per class, and its base address is kept in server. User state lives in the
 * application singleton, so each test clears it first and logs in through JobTestSupport.login
 * before checking logged-in behaviour. Started intents are consumed with getNextStartedActivity,
 * so each act call must be checked before the next one.
 */
package com.lansadex.apicloud.module;

import static com.lansadex.spmcard.JobTestSupport.js;
import static com.lansadex.spmcard.JobTestSupport.login;
import static com.lansadex.spmcard.JobTestSupport.opens;
import static com.lansadex.spmcard.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.lansadex.component.ttq_webview.GameWebViewActivity;
import com.lansadex.spmcard.activity.ServerStationImageBrowserActivity;
import com.lansadex.spmcard.activity.game.CreditActivity;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.recommend.RecommendActivity;
import com.lansadex.spmcard.activity.recommend.RecommendPrizeDetailsActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.util.AppConfig;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.EncryptUtils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;

/** H5 页面的动作经引擎替身的 accessNative 送达，断言打开的界面或回给页面的应答；原生模块经替身按名调用。 */
@RunWith(RobolectricTestRunner.class)
public class H5PageJobsTest {

    /**
     * Base of the bundled widget pages; expected startUrl values are built by appending page paths
     * such as shake/index.html to it.
     */
    static final String W = "file:///android_asset/widget/";
    /**
     * Base address returned by ApiServer.ensureStarted; request URLs and expected redirect targets
     * are built from it.
     */
    static String server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.ensureStarted();
    }

    /**
     * Builds the page and runs it through create, start and resume with its startUrl extra, then
     * returns the live instance so actions can be sent to it.
     */
    static <T extends BaseModule> T page(Class<T> cls, String url) {
        return Robolectric.buildActivity(cls, new Intent().putExtra("startUrl", url)).setup().get();
    }

    /**
     * Sends one action as a JSON object holding name and extra. extra is parsed from a lenient
     * JSON string, so tests can use single quotes, and a null extra leaves the key out because
     * putOpt skips null values. Returns and consumes the next started intent, or null when the
     * action opened nothing.
     */
    static Intent act(BaseModule page, String name, String extra) throws Exception {
        page.accessNative(new JSONObject().put("name", name).putOpt("extra", extra == null ? null : new JSONObject(extra)));
        return shadowOf(page).getNextStartedActivity();
    }

    @Test
    public void homeActionsOpenTheirScreensAndAnswerThePage() throws Exception {
        // Starts logged out so that openYEY must go through login first.
        SpmCardApplication.getInstance().clearUser();
        ActivityController<HomeWebPageModule> controller = Robolectric.buildActivity(HomeWebPageModule.class).setup();
        final HomeWebPageModule home = controller.get();
        // 未登录时需要用户的动作去登录，登录结果作为事件回给页面
        Intent next = opens(LoginActivity.class, act(home, "openYEY", null));
        // The user is saved before the login result is delivered, so the token is available when
        // the page is answered.
        User user = login("13900000021");
        // Hands the result back against the same intent the home page started, which is how
        // Robolectric matches the pending request.
        shadowOf(home).receiveResult(next, Activity.RESULT_OK, new Intent());
        assertTrue(js(home), js(home).contains("\"onLoginResult\"") && js(home).contains(user.getToken()));

        // Now logged in, the same openYEY action opens the shake page directly instead of the
        // login screen.
        assertEquals(W + "shake/index.html", opens(YEYWebPageModule.class, act(home, "openYEY", null)).getStringExtra("startUrl"));
        // type 3 with sid 6 opens the game web view; its startUrl appends token and user as query
        // parameters to the given url.
        next = opens(GameWebViewActivity.class, act(home, "openWebview", "{url:'http://g.example/game',type:'3',sid:'6'}"));
        assertTrue(next.getStringExtra("startUrl").startsWith("http://g.example/game?token=" + user.getToken() + "&user="));
        // A null data intent with RESULT_OK still produces the success callback in the page
        // script.
        shadowOf(home).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(js(home), js(home).contains("回调成功"));

        // 积分商城：先向服务器取跳转地址，再打开 CreditActivity
        act(home, "openWebview", "{url:'" + server + "/api/redirect',type:'3',sid:'5'}");
        // The redirect address is fetched asynchronously, so the test polls until an activity
        // start appears instead of reading it at once.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // The expected target is the server's integral_store page with the logged-in user's id as
        // uid.
        assertEquals(server + "/h5/integral_store?uid=" + user.getId(), opens(CreditActivity.class, shadowOf(home).getNextStartedActivity()).getStringExtra("url"));
        // 首页销毁后 getInstance() 不再给出它
        controller.destroy();
        assertNull(HomeWebPageModule.getInstance());
    }

    @Test
    public void otherPagesAnswerALoggedInUserAndOpenTheirPages() throws Exception {
        SpmCardApplication.getInstance().clearUser();
        SFLWebPageModule sfl = page(SFLWebPageModule.class, W + "welfare/index.html");
        act(sfl, "getSFLParams", null);
        assertTrue(js(sfl), js(sfl).contains("用户未登录"));
        // 未登录时打开带参数的网页应用：用户参数留空
        Intent guest = act(page(ADWebPageModule.class, W + "ad/index.html"), "startTTQApp", "{id:'9',type:'3',sid:'3',metainfo:'http://h5.example/b'}");
        // The metainfo url gets a query appended with the keys userid, token and pid, in that
        // order.
        assertTrue(opens(H5WebPageModule.class, guest).getStringExtra("startUrl").startsWith("http://h5.example/b?userid=&token=&pid="));
        User user = login("13900000022");
        // The same SFL page is asked again after login without being rebuilt, so it reads the user
        // at call time.
        act(sfl, "getSFLParams", null);
        assertTrue(js(sfl), js(sfl).contains("\"account\":\"13900000022\""));

        // The expected my-prize address below is built from this static field, so it is set before
        // the station page acts.
        AppConfig.myPrizeUrl = server + "/h5/my_prize";
        ServerStationWebPageModule station = page(ServerStationWebPageModule.class, W + "serverStation/html/index.html");
        // H5WebPageModule 读的是 startUrl；广告页开在 ADWebPageModule，而不是又一个首页
        assertEquals(AppConfig.myPrizeUrl + "?token=" + user.getToken(), opens(H5WebPageModule.class, act(station, "openMyPrize", null)).getStringExtra("startUrl"));
        // The AD page is built from the startUrl that openAD produced, so the following action
        // runs on the page the station actually opened.
        ADWebPageModule ad = page(ADWebPageModule.class, opens(ADWebPageModule.class, act(station, "openAD", null)).getStringExtra("startUrl"));
        // With sid 0 and type 3, metainfo is opened unchanged, unlike the sid 3 case above, which
        // appended user parameters.
        Intent next = act(ad, "startTTQApp", "{id:'7',type:'3',sid:'0',metainfo:'http://h5.example/a'}");
        assertEquals("http://h5.example/a", opens(H5WebPageModule.class, next).getStringExtra("startUrl"));
        // Starting the H5 app also finishes the AD page that launched it.
        assertTrue(ad.isFinishing());
        // 未装的原生应用：按它自己的名字下载安装包
        act(page(ADWebPageModule.class, W + "ad/index.html"), "startTTQApp", "{id:'8',type:'1',sid:'0',metainfo:'{\"maininfo\":\"com.example.farm\",\"durl\":\""
                + server + "/download/spmcard-13.apk\",\"name\":\"farm.apk\"}'}");
        // The package is expected under external storage, named after the name field in metainfo,
        // and is polled until its length reaches 65536.
        File apk = new File(Environment.getExternalStorageDirectory(), "farm.apk");
        waitFor(() -> apk.length() == 65536);

        // The url extra is a query suffix appended to the myPrize page path, as the next assertion
        // shows.
        next = opens(MyPrizeWebPageModule.class, act(page(DZPWebPageModule.class, W + "turntable/index.html"), "openMyPrize", "{url:'?from=dzp'}"));
        assertEquals(W + "myPrize/index.html?from=dzp", next.getStringExtra("startUrl"));
        MyPrizeWebPageModule prize = page(MyPrizeWebPageModule.class, next.getStringExtra("startUrl"));
        // order_id from the page extra is passed on to the details screen as key_order_id.
        assertEquals("88", opens(RecommendPrizeDetailsActivity.class, act(prize, "toPrizeDetails", "{order_id:'88'}")).getStringExtra("key_order_id"));
        // The remaining actions check only which screen opens; showDetailImages is given an empty
        // extra object.
        opens(RecommendActivity.class, act(page(YEYWebPageModule.class, W + "shake/index.html"), "toRecommendModule", null));
        opens(LoginActivity.class, act(page(H5WebPageModule.class, "http://h5.example/a"), "toLoginModule", null));
        opens(ServerStationImageBrowserActivity.class, act(page(ServerStationDetailModule.class, W + "serverStation/html/detail-con.html"), "showDetailImages", "{}"));
    }

    /** 替身宿主：按名调用模块方法，记下模块回给页面的应答。 */
    static final class Host extends UZWebView {
        /**
         * Every reply's ret, in order, as a string; String.valueOf turns a null ret into the text
         * null.
         */
        final List<String> replies = new ArrayList<String>();

        Host(Activity activity) {
            super(activity, null);
        }

        @Override
        public void reply(String callbackId, JSONObject ret, JSONObject err, boolean delete) {
            replies.add(String.valueOf(ret));
        }

        /**
         * Invokes method on the module by class name and parses the latest reply as JSON. The
         * module must reply before callModule returns; otherwise an earlier reply is read, or an
         * empty list throws.
         */
        JSONObject call(Class<?> module, String method, String params) throws Exception {
            callModule(module.getName(), method, new UZModuleContext(params, this));
            return new JSONObject(replies.get(replies.size() - 1));
        }
    }

    @Test
    public void nativeModulesDecryptPageDataAndReturnCameraPhoto() throws Exception {
        // Logs in so the server issues the encrypted list for this user's token.
        User user = login("13900000024");
        H5WebPageModule page = page(H5WebPageModule.class, "http://h5.example/member");
        Host host = new Host(page);
        // 页面从服务器拿到的 AES 密文交给原生解密
        String cipher = new String(new URL(server + "/api/integral_list?token=" + user.getToken()).openStream().readAllBytes(), "UTF-8");
        // decrypt_AES answers with decryptStr, which must itself parse as JSON carrying code 0000.
        String plain = host.call(TTQNativeModule.class, "decrypt_AES", new JSONObject().put("strData", cipher).toString()).getString("decryptStr");
        assertEquals("0000", new JSONObject(plain).getString("code"));
        // The pid must equal the device id passed through EncryptUtils.encrypt, computed here with
        // the same calls.
        assertEquals(EncryptUtils.encrypt(CommonUtils.getDeviceId(page)), host.call(TTQNativeModule.class, "getPid", "{}").getString("pid"));
        assertEquals(server, host.call(TTQMemberModule.class, "getServerAddress", "{}").getString("serverAddress"));
        assertEquals(user.getToken(), host.call(TTQMemberModule.class, "getUserInfo", "{}").getString("token"));

        // 拍照：相机返回后照片路径回给页面
        int before = host.replies.size();
        host.callModule(TTQNativeModule.class.getName(), "openCamera", new UZModuleContext("{}", host));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(page).getNextStartedActivity().getAction());
        // The result goes to the host rather than the activity, using the module's own
        // PHOTO_PICKED_RESULT_CODE as the request code.
        host.onActivityResult(TTQNativeModule.PHOTO_PICKED_RESULT_CODE, Activity.RESULT_OK, null);
        assertEquals(before + 1, host.replies.size());
        // The reply for the first capture carries a path ending in .jpg.
        assertTrue(new JSONObject(host.replies.get(before)).getString("path").endsWith(".jpg"));
        // 相机取消：页面也得到应答
        host.callModule(TTQNativeModule.class.getName(), "openCamera", new UZModuleContext("{}", host));
        host.onActivityResult(TTQNativeModule.PHOTO_PICKED_RESULT_CODE, Activity.RESULT_CANCELED, null);
        // Exactly one more reply, so a cancelled capture is still answered once.
        assertEquals(before + 2, host.replies.size());
        // 退出登录后页面取用户信息：回空结果
        SpmCardApplication.getInstance().clearUser();
        assertEquals(0, host.call(TTQMemberModule.class, "getUserInfo", "{}").length());
    }
}
