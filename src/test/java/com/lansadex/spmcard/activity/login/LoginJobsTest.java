/*
 * Login flows start from H5 actions on the home page and run against ApiServer. They cover typing
 * a phone number, receiving a code then typing it or having SMS fill it, token expiry on other
 * screens, and logout from settings. Each test gets a fresh home page in @Before, and every
 * controller is recorded so @After destroys them. Server state is checked through
 * ApiServer.lastCode, user and login; local state through SpmCardApplication, its prefs and
 * MessageDao. waitFor idles the main looper between checks to deliver asynchronous replies.
 */
package com.lansadex.spmcard.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.MyIntegralActivity;
import com.lansadex.spmcard.activity.recommend.RecommendExchangePrizeActivity;
import com.lansadex.spmcard.activity.setting.SettingActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.MessageInfo;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.spmcard.core.model.UserInfo;
import com.lansadex.spmcard.db.MessageDao;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apiserver.ApiServer;

/**
 * 登录、保持登录、退出登录、短信验证码：从首页的 H5 动作起，对替代服务器走真实界面。
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private Context app;
    private HomeWebPageModule home;

    @BeforeClass
    public static void startServer() {
        ApiServer.ensureStarted();
    }

    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @Before
    public void openHomePage() {
        app = RuntimeEnvironment.getApplication();
        // Opened through open so teardown destroys it with the rest; tests feed H5 actions into
        // it.
        home = open(HomeWebPageModule.class, new Intent(app, HomeWebPageModule.class));
    }

    /** 事件总线跨测试存在：每个打开的界面都在测试结束时销毁 */
    @After
    public void closeScreens() {
        // Reverse order destroys later screens before those that started them; only destroy is
        // called, with no pause or stop first.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** 空转主线程直到条件成立，最多 10 秒 */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Checks first, then sleeps 20 ms and idles; the final assertTrue calls done once more and
        // fails if it is still false.
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // null when no toast exists, so a caller comparing with equals can poll before the first
        // toast.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_msg)).getText().toString();
    }

    private static JsonObject serverUser(String phone) {
        // Parsed as a JSON tree so fields such as token and bindings can be checked without a
        // model class.
        return new Gson().fromJson(ApiServer.user(phone), JsonObject.class);
    }

    /** 首页 H5 动作打开的登录页 */
    private LoginActivity openLogin() throws Exception {
        home.accessNative(new JSONObject().put("name", "toLoginModule"));
        // toLoginModule starts LoginActivity for a result with REQCODELOGIN; that intent then
        // builds the login screen.
        IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(HomeWebPageModule.REQCODELOGIN, open.requestCode);
        return open(LoginActivity.class, open.intent);
    }

    /** 第一步填号码点下一步；号码合格时等到服务器发出验证码 */
    private static void enterPhone(LoginActivity login, final String phone) throws Exception {
        ((EditText) login.findViewById(R.id.input_phone_number)).setText(phone);
        // Only the main looper is idled here; callers poll ApiServer.lastCode for the code to
        // appear.
        login.findViewById(R.id.next_step_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 像 LoginActivity 那样存下服务器的登录应答 */
    private static User loggedIn(String phone) {
        // The server's login reply gives this device the current token.
        UserInfo reply = new Gson().fromJson(ApiServer.login(phone), UserInfo.class);
        User user = reply.getUser();
        user.setAccount(phone);
        user.setToken(reply.getToken());
        SpmCardApplication.getInstance().saveUser(user);
        return user;
    }

    @Test
    public void userLogsInWithCodeAndPushIdIsBound() throws Exception {
        final String phone = "13911110001";
        // Set before login so the test can later see this cid bound to the user on the server.
        SpmCardApplication.getInstance().getUserPrefs().setCid("cid-13911110001");
        final LoginActivity login = openLogin();
        enterPhone(login, phone);
        waitFor(() -> ApiServer.lastCode(phone) != null);
        // 倒计时中不能再要验证码
        assertFalse(login.findViewById(R.id.request_v_code).isEnabled());
        // The hint is the string resource formatted with the phone.
        assertEquals(login.getString(R.string.receive_security_code_hint, phone),
                ((TextView) login.findViewById(R.id.v_code_msg)).getText().toString());

        ((EditText) login.findViewById(R.id.input_vcode)).setText(ApiServer.lastCode(phone));
        // The code typed above is the server's last issued one.
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The server's current token must match both the saved account's prefs and what the home
        // page received.
        String token = serverUser(phone).get("token").getAsString();
        assertEquals(phone, SpmCardApplication.getInstance().getUserInfo().getAccount());
        assertEquals(token, SpmCardApplication.getInstance().getUserPrefs().getToken());
        // 首页收到登录结果
        WebView page = ReflectionHelpers.getField(home, "mWebView");
        // The home page hands the login result to its WebView by evaluating JavaScript, which must
        // contain the token.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains(token));

        // 推送标识绑到这个用户，绑定状态记下
        final SharedPreferences prefs = app.getSharedPreferences("spmcard_user", 0);
        // pushstatus in the spmcard_user prefs turns true once binding is done; only then is the
        // server's bindings.cid checked.
        waitFor(() -> prefs.getBoolean("pushstatus", false));
        assertEquals("cid-13911110001", serverUser(phone).getAsJsonObject("bindings").get("cid").getAsString());
    }

    @Test
    public void badNumberIsRefusedBeforeAnyRequestAndWrongCodeShowsServerMsg() throws Exception {
        final LoginActivity login = openLogin();
        // Empty input and a 7-digit number each get their own toast, and lastCode confirms no code
        // was requested for the short one.
        enterPhone(login, "");
        assertEquals(login.getString(R.string.input_username_hint), toast());
        enterPhone(login, "1391111");
        assertEquals(login.getString(R.string.input_correct_username_hint), toast());
        assertNull(ApiServer.lastCode("1391111"));
        // The phone step stays on screen after a refused number.
        assertTrue(login.findViewById(R.id.input_phone_number).isShown());

        final String phone = "13911110002";
        enterPhone(login, phone);
        waitFor(() -> ApiServer.lastCode(phone) != null);
        // Picks a code that must differ from the issued one: 1111 if it was 0000, otherwise 0000.
        String wrong = "0000".equals(ApiServer.lastCode(phone)) ? "1111" : "0000";
        ((EditText) login.findViewById(R.id.input_vcode)).setText(wrong);
        login.findViewById(R.id.login_btn).performClick();
        // The toast shows the server's message.
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(login.isFinishing());
        assertFalse(SpmCardApplication.getInstance().isLoggedIn());
    }

    @Test
    public void expiredTokenLeadsBackToLogin() throws Exception {
        String phone = "13911110003";
        loggedIn(phone);
        // 同一号码在别处登录：本机令牌失效
        ApiServer.login(phone);

        // 积分页得到 0008：校验令牌，服务器仍答 0008，退出登录回到登录页
        home.accessNative(new JSONObject().put("name", "toIntegralModule").put("integral", "0"));
        // Opening the integral screen makes it send a request with the stale token.
        open(MyIntegralActivity.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> !SpmCardApplication.getInstance().isLoggedIn());
        // The relogin intent is started from the application context, so it is read from the
        // application's shadow.
        Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), relogin.getComponent().getClassName());
        assertTrue(relogin.getBooleanExtra(LoginActivity.KEY_BACK_MAIN_PAGE, false));
        assertNull(SpmCardApplication.getInstance().getUserPrefs().getToken());

        // 奖品页得到 0008：在同一任务里等登录结果（NEW_TASK 会让结果立即以取消返回）
        loggedIn(phone);
        ApiServer.login(phone);
        Activity prizes = open(RecommendExchangePrizeActivity.class,
                new Intent(app, RecommendExchangePrizeActivity.class));
        // peek leaves the entry in place for the get below; the wait ends once the prize screen
        // asks for a result.
        waitFor(() -> shadowOf(prizes).peekNextStartedActivityForResult() != null);
        IntentForResult ask = shadowOf(prizes).getNextStartedActivityForResult();
        assertEquals(LoginActivity.REQUEST_CODE_REQUEST_TOKEN, ask.requestCode);
        assertEquals(0, ask.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertFalse(SpmCardApplication.getInstance().isLoggedIn());
    }

    @Test
    public void logoutFromSettingsClearsUserAndReturnsToHomePage() throws Exception {
        String phone = "13911110004";
        loggedIn(phone);
        // A stored message lets the test check that logout also empties MessageDao.
        MessageInfo msg = new MessageInfo();
        msg.setMsgid("1");
        msg.setType("1");
        msg.setTitle("t");
        MessageDao.getInstance(app).insert(msg);

        home.accessNative(new JSONObject().put("name", "toAboutModule"));
        final SettingActivity setting = open(SettingActivity.class, shadowOf(home).getNextStartedActivity());
        setting.findViewById(R.id.exit_layout).performClick();
        // The exit item opens a confirm dialog, and its positive button performs the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> setting.isFinishing());

        assertFalse(SpmCardApplication.getInstance().isLoggedIn());
        assertNull(SpmCardApplication.getInstance().getUserPrefs().getToken());
        assertTrue(MessageDao.getInstance(app).getMessages().isEmpty());
        // After logout the server's user record has no token field.
        assertFalse(serverUser(phone).has("token"));
        Intent next = shadowOf(setting).getNextStartedActivity();
        // The screen that follows logout is opened so its back press can be checked.
        LoginActivity login = open(LoginActivity.class, next);
        login.onBackPressed();
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeWebPageModule.class.getName(), back.getComponent().getClassName());
        // 回到开着的那一个主页，不在它上面再开一个
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, back.resolveActivityInfo(app.getPackageManager(), 0).launchMode);
    }

    @Test
    public void smsCodeFillsTheFieldAndLogsIn() throws Exception {
        final String phone = "13911110005";
        final LoginActivity login = openLogin();
        enterPhone(login, phone);
        waitFor(() -> ApiServer.lastCode(phone) != null);
        String code = ApiServer.lastCode(phone);

        // SMS_RECEIVED with a single PDU and 3gpp format; the body embeds the issued code.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {smsPdu("10690000", "【田田圈】您的验证码是" + code + "，请勿告诉他人。")});
        sms.putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // Idling delivers the broadcast to any receiver registered for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((EditText) login.findViewById(R.id.input_vcode)).getText().toString());
        // Filling the field alone leads to login, with no button click.
        waitFor(() -> login.isFinishing());
        assertEquals(phone, SpmCardApplication.getInstance().getAccount());
    }

    /** GSM 下行短信 PDU：无短信中心号，UCS2 正文 */
    private static byte[] smsPdu(String from, String body) {
        // Writes the PDU byte by byte: fixed leading bytes, the sender's digit count, a fixed
        // byte, the sender digits in swapped pairs, two more fixed bytes, a fixed seven-byte
        // block, then the body's byte length and the body.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // Counts digits, not encoded bytes.
        out.write(from.length());
        out.write(0x81);
        // An odd digit count is padded with F so pairs come out even; e.g. "12345" becomes
        // "12345F".
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written second digit first as one hex byte: "12" becomes 0x21, "5F"
            // becomes 0xF5.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x08);
        out.write(new byte[] {0x62, 0x21, 0x41, 0x01, 0x00, 0x00, 0x23}, 0, 7);
        // UTF-16BE gives two bytes per character for this text, so the length byte written next is
        // twice the character count.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }
}
