/*
 * Walks the points, balance, activity-centre, revenue, prize-exchange and card screens as a user
 * would. Each test logs in its own phone number, so server state from one test does not affect
 * another. Screens are reached through h5 or explicit intents and opened with open, so the
 * inherited @After hook destroys them. Some tests first shape server state through ApiServer or
 * api calls, such as referrals, sign-ins and prize addresses. They switch the current user with
 * save.
 */
package com.lansadex.spmcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.component.ttq_webview.WebViewActivity;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.login.LoginActivity;
import com.lansadex.spmcard.activity.menu.SlideMenuActivity;
import com.lansadex.spmcard.activity.revenue.RevenueActivity;
import com.lansadex.spmcard.activity.scan_exchange.ExchangeRecordActivity;
import com.lansadex.spmcard.activity.scan_exchange.ExchangeSucceedActivity;
import com.lansadex.spmcard.activity.scan_exchange.VerificationActivity;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.model.User;
import com.lansadex.component.widget.pull_refresh.PullToRefreshListView;
import com.google.zxing.client.android.CaptureActivity;
import com.lansadex.spmcard.util.AppConfig;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;

/**
 * 积分、余额、活动中心、收入、扫码兑奖与会员卡页面，从 H5 首页起按用户操作走，对替代服务器。
 */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest extends JobsTestSupport {

    @Test
    public void activityCentreShowsActivitiesWinnersAndPointsAndOpensTheirPages() throws Exception {
        // Logged in on the server only. The reply is kept so this user can be made current later
        // without a second login.
        String winner = ApiServer.login("13900000111");
        // A second user logs in and, through update_user, gets the winner as refuser. That user
        // stays current until save below.
        api("update_user?token=" + login("13900000112") + "&refuser=13900000111");
        // Makes the winner current; later URLs must carry this token.
        String token = save(winner, "13900000111");
        // Stores an address for prize 301 under the winner. Values are URL-encoded because api
        // sends the query as is.
        api("prize_address?token=" + token + "&id=301&phone=13900000111&name=" + URLEncoder.encode("张三", "UTF-8")
                + "&addr=" + URLEncoder.encode("济南", "UTF-8"));
        // 从桌面图标启动：闪屏取到 H5 地址后进入首页
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lansadex.spmcard");
        Activity splash = open(SplashActivity.class, launch);
        // The splash fills AppConfig.myPrizeUrl from its reply; the trophy check below compares
        // against it.
        waitFor(() -> !TextUtils.isEmpty(AppConfig.myPrizeUrl));
        // Three seconds of looper time let the splash start the home screen after its delay.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Activity home = open(HomeWebPageModule.class, shadowOf(splash).getNextStartedActivity());

        ActCenterActivity act = open(ActCenterActivity.class, h5(home, "toDiscoverModule"));
        ListView list = act.findViewById(R.id.act_list);
        // The rows, the ranking text and the points value come from separate replies, so all are
        // awaited together.
        waitFor(() -> rows(list).getCount() == 3 && text(act, R.id.prize_ranking).contains("兑换了 农用喷壶")
                && text(act.findViewById(R.id.integral_view), R.id.value).equals("10分"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.prize_ranking).getVisibility());
        assertEquals("1", text(act.findViewById(R.id.integarl_ranking), R.id.value));

        // 第一行“积分商城”（网页）
        list.performItemClick(null, 1, 0);
        Intent page = shadowOf(act).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The store URL carries the current user's phone and token.
        assertTrue(page.getStringExtra("startUrl").contains("/h5/integral_store?userid=13900000111&token=" + token));
        // 列表尾不是一行，点不到
        assertFalse(list.getAdapter().isEnabled(4));

        act.findViewById(R.id.my_trophy).performClick();
        // The trophy URL is myPrizeUrl with only the token appended.
        assertEquals(AppConfig.myPrizeUrl + "?token=" + token, shadowOf(act).getNextStartedActivity().getStringExtra("startUrl"));
        act.findViewById(R.id.integarl_ranking).performClick();
        assertTrue(shadowOf(act).getNextStartedActivity().getStringExtra("startUrl").startsWith(AppConfig.integralRankUrl + "?userid=13900000111&token="));
        act.findViewById(R.id.integral_view).performClick();
        MyIntegralActivity points = open(MyIntegralActivity.class, shadowOf(act).getNextStartedActivity());
        // The points page shows the same 10 points as the activity centre.
        assertTrue(text(points, R.id.integral).endsWith("10"));
    }

    @Test
    public void expiredTokenOnTheActivityListLeadsToLogin() throws Exception {
        login("13900000113");
        User user = SpmCardApplication.getInstance().getUserInfo();
        // A token the server won't accept, so the activity list request is rejected.
        user.setToken("expired");
        SpmCardApplication.getInstance().saveUser(user);
        open(ActCenterActivity.class, new Intent(RuntimeEnvironment.getApplication(), ActCenterActivity.class));
        waitFor(() -> {
            // Peeked, not consumed, and matched by class so other started screens don't end the
            // wait.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void pointHistoryIsDecryptedAndPaged() throws Exception {
        String token = login("13900000121");
        // 21 sign-ins, each after moving the server clock forward one day. With the registration
        // entry this gives 22 history rows: 20 + 2.
        for (int i = 0; i < 21; i++) {
            ApiServer.shiftDays(1);
            api("sign?token=" + token);
        }
        // The points figure comes from the H5 extra, not from the server.
        MyIntegralActivity points = open(MyIntegralActivity.class, h5(home(), "toIntegralModule", "integral", "115"));
        assertTrue(text(points, R.id.integral).endsWith("115"));
        ListView list = points.listView.getRefreshableView();
        // The first page holds 20 rows.
        waitFor(() -> rows(list).getCount() == 20);
        assertEquals("签到", row(list, 0, R.id.type_tv));
        // Pulling up loads the remaining 2 rows; the registration entry ends up last, at index 21.
        points.onPullUpToRefresh(points.listView);
        waitFor(() -> rows(list).getCount() == 22);
        assertEquals("新用户注册", row(list, 21, R.id.type_tv));
        // A third pull finds nothing more. The count stays 22 and the no-more-data toast shows.
        points.onPullUpToRefresh(points.listView);
        ShadowLooper.idleMainLooper();
        assertEquals(22, rows(list).getCount());
        assertEquals(points.getString(R.string.no_more_data), toast());
    }

    @Test
    public void balanceListShowsTheHistoryAndTotals() throws Exception {
        login("13900000131");
        MyBalanceActivity balance = open(MyBalanceActivity.class, h5(home(), "toMyBalanceModule", "totalMoney", "5.00", "freeMoney", "1.50"));
        // A total of 5.00 with a free part of 1.50 gives a recharge balance of 5.00 - 1.50 = 3.50.
        assertEquals("3.50", text(balance, R.id.recharge_balance));
        ListView list = balance.listView.getRefreshableView();
        waitFor(() -> rows(list).getCount() == 1);
        // The single history row shows the 5.00 with a plus sign.
        assertEquals("+5.00", row(list, 0, R.id.cash_tv));

        // 侧边菜单的余额取自登录应答，点开余额页带上总余额和赠送余额
        SlideMenuActivity menu = open(SlideMenuActivity.class, new Intent(RuntimeEnvironment.getApplication(), SlideMenuActivity.class));
        assertEquals("¥5.00", text(menu, R.id.money));
        menu.findViewById(R.id.money_area).performClick();
        // Opened from the menu, the gift balance field shows 5.00.
        assertEquals("5.00", text(open(MyBalanceActivity.class, shadowOf(menu).getNextStartedActivity()), R.id.gift_balance));
    }

    @Test
    public void revenueShowsTheReferralRewardInCentsAsMoney() throws Exception {
        // The referrer is logged in on the server only; its reply is saved after the friend binds
        // it.
        String referrer = ApiServer.login("13900000141");
        login("13900000142");
        // 好友在“绑定推荐人”页填上推荐人
        EnjoyVouchersActivity bind = open(EnjoyVouchersActivity.class, new Intent(RuntimeEnvironment.getApplication(), EnjoyVouchersActivity.class));
        ((EditText) bind.findViewById(R.id.name_edit)).setText("13900000141");
        bind.findViewById(R.id.submit_button).performClick();
        // The binding is done once the stored user's refuser holds the referrer's phone.
        waitFor(() -> "13900000141".equals(SpmCardApplication.getInstance().getUserInfo().getRefuser()));
        assertEquals(bind.getString(R.string.take_it_success), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_tip_tv));

        // Switches to the referrer to read its revenue.
        save(referrer, "13900000141");
        RevenueActivity revenue = open(RevenueActivity.class, h5(home(), "toRevenueModel"));
        ListView list = ((PullToRefreshListView) revenue.findViewById(R.id.revenue_list)).getRefreshableView();
        waitFor(() -> rows(list).getCount() == 1 && "2.0".equals(text(revenue, R.id.get_balance)));
        // The reward reads 2.0 in the balance and the row. The total ends in a plain 2, a
        // non-breaking space and the unit.
        assertTrue(text(revenue, R.id.all_revenue).endsWith("2\u00a0元"));
        assertEquals("+2.0", row(list, 0, R.id.money));
    }

    /** 扫码页读到兑换码（相机的那部分），把它交给核销页。 */
    static VerificationActivity scan(Intent scanner, String code) throws Exception {
        // The code arrives as the SCAN_RESULT extra. The capture page passes it on asynchronously,
        // hence the wait.
        Activity capture = open(CaptureActivity.class, scanner.putExtra("SCAN_RESULT", code));
        waitFor(() -> shadowOf(capture).peekNextStartedActivity() != null);
        // open fails unless the started screen is VerificationActivity.
        return open(VerificationActivity.class, shadowOf(capture).getNextStartedActivity());
    }

    @Test
    public void scannedPrizeIsExchangedOnceAndASecondExchangeIsRefused() throws Exception {
        login("13800001001");
        // openScanner on the H5 home gives the capture intent, which then carries the code.
        VerificationActivity verify = scan(h5(home(), "openScanner"), "SN20240001");
        // The verify page shows the prize name for the code.
        assertEquals("复合肥一袋", text(verify, R.id.txt_1));

        verify.findViewById(R.id.confirm_prize).performClick();
        // A successful exchange starts the success page.
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        ExchangeSucceedActivity done = open(ExchangeSucceedActivity.class, shadowOf(verify).getNextStartedActivity());
        assertEquals("SN20240001", text(done, R.id.sn));
        done.findViewById(R.id.exchanged_record).performClick();
        ExchangeRecordActivity records = open(ExchangeRecordActivity.class, shadowOf(done).getNextStartedActivity());
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.record_list)).getRefreshableView();
        // The record list now holds exactly this one exchange.
        waitFor(() -> rows(list).getCount() == 1);

        // Confirming again on the same page is refused, and a dialog shows the server's message.
        verify.findViewById(R.id.confirm_prize).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && "该奖品已兑换".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg)));
    }

    @Test
    public void exchangeWithoutAuthorityShowsTheDialogWhoseConfirmCloses() throws Exception {
        login("13900000151");
        // The capture intent is built directly here, not through H5.
        VerificationActivity verify = scan(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class), "SN20240003");
        verify.findViewById(R.id.confirm_prize).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.confirm) != null);
        // Confirming the refusal dialog finishes the verify page.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(verify.isFinishing());
    }

    @Test
    public void cardScreensShowWhatTheirCodeBuilds() throws Exception {
        login("13900000161");
        // The QR screen takes its content, title and tip from extras.
        Intent qr = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)
                .putExtra("qrString", "http://h5/ref?u=13900000161").putExtra("qrTitle", "我的二维码").putExtra("qrTip", "扫一扫");
        QRCodeActivity code = open(QRCodeActivity.class, qr);
        assertEquals("我的二维码", text(code, R.id.title_tv));
        // A bitmap drawable with a bitmap shows the code was rendered.
        assertNotNull(((BitmapDrawable) ((ImageView) code.findViewById(R.id.qr_code)).getDrawable()).getBitmap());

        SpreadDiscription rules = open(SpreadDiscription.class, new Intent(RuntimeEnvironment.getApplication(), SpreadDiscription.class));
        assertTrue(text(rules, R.id.content_tv).contains("仅限当地"));

        // 推荐人不能是自己：提示服务器的话，页面留着可改
        EnjoyVouchersActivity bind = open(EnjoyVouchersActivity.class, new Intent(RuntimeEnvironment.getApplication(), EnjoyVouchersActivity.class));
        ((EditText) bind.findViewById(R.id.name_edit)).setText("13900000161");
        bind.findViewById(R.id.submit_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "推荐人不存在".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_tip_tv)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
        // Dismissing the dialog leaves the page open for another try.
        assertFalse(bind.isFinishing());
    }
}
