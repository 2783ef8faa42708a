/*
 * Covers the refer-a-friend screens against the local ApiServer: the campaign page in its running,
 * ended and countdown states, sharing, the rules image, the paged invited-friends list, prize
 * exchange through the address form, and prize details. Referrals are seeded on the server once
 * per class; each test logs in and drives screens through the UserJobSteps helpers, and
 * closeScreens destroys them afterwards. Server time is moved with ApiServer.shiftDays and always
 * moved back in finally, because the other tests need the campaign running.
 */
package com.lansadex.spmcard.activity.recommend;

import static com.lansadex.spmcard.activity.UserJobSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.lansadex.apicloud.module.MyPrizeWebPageModule;
import com.lansadex.component.widget.pull_refresh.PullToRefreshGridView;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.UserJobSteps;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import apiserver.ApiServer;

/** 推荐有礼：活动页（状态、排行、二维码、分享）、规则、好友列表分页、奖品兑换与详情。 */
@RunWith(RobolectricTestRunner.class)
public class RecommendJobsTest {

    /**
     * Account used by almost every test; it ends up with 21 referred friends.
     */
    private static final String ME = "13900000301";

    /** ME 推荐了 21 位好友（第 21 位已退出登录），13900000302 推荐了 1 位。 */
    @BeforeClass
    public static void invitedFriends() throws Exception {
        ApiServer.ensureStarted();
        ApiServer.login(ME);
        ApiServer.login("13900000302");
        // Builds 22 friend accounts whose numbers end in 00 to 21 via %02d; i 0 to 20 name ME as
        // referrer (21 friends) and i 21 names the other account, giving it 1. The account for i =
        // 20 then logs out, making it the one not-logged-in friend clicked at the end of the
        // paging test.
        for (int i = 0; i < 22; i++) {
            String token = JsonParser.parseString(ApiServer.login(String.format("139000004%02d", i)))
                    .getAsJsonObject().get("token").getAsString();
            // The login reply's token authorises update_user, which records the referrer for that
            // new account.
            api("update_user?token=" + token + "&refuser=" + (i < 21 ? ME : "13900000302"));
            if (i == 20) {
                api("logout?token=" + token);
            }
        }
    }

    @After
    public void closeScreens() {
        UserJobSteps.destroyAll();
    }

    /**
     * Mounts external storage, where the share icon is written, logs in ME and opens the page from
     * home. It waits on the view for the expected state: top_title_area for "running",
     * recommend_null_content for "ended", recommend_timer_content for any other string.
     */
    private static RecommendActivity campaign(String state) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(ME);
        RecommendActivity page = start(RecommendActivity.class, fromHome("toRecommendModule"));
        waitFor(() -> page.findViewById(state.equals("running") ? R.id.top_title_area
                : state.equals("ended") ? R.id.recommend_null_content : R.id.recommend_timer_content).isShown());
        return page;
    }

    @Test
    public void campaignShowsServerStateRankingQrCodeAndShares() throws Exception {
        RecommendActivity page = campaign("running");
        assertEquals("推荐好友得好礼", text(page.findViewById(R.id.content), R.id.act_title));
        assertEquals("我的推荐数  21", text(page, R.id.friendship_value));
        assertEquals("我的排名   1名", text(page, R.id.my_ranking));
        // 排行榜：真正的第一名排第一，按 1、2 编号
        ListView ranking = page.findViewById(R.id.top_30_ranking);
        // Two referrers exist: ME with 21 friends and the other seeded account with 1.
        assertEquals(2, ranking.getAdapter().getCount());
        View first = ranking.getAdapter().getView(0, null, ranking);
        // Name, rank tag and friend count are joined into one string so a single assertion covers
        // all three.
        assertEquals("农友0301 1 21", text(first, R.id.name) + " " + text(first, R.id.ranking_tag) + " " + text(first, R.id.person_count));
        assertEquals("农友0302", text(ranking.getAdapter().getView(1, null, ranking), R.id.name));
        // 分享图标存到外部存储
        File icon = new File(Environment.getExternalStorageDirectory(), "com.lansadex.spmcard/share_icon/share_icon_3.png");
        // The icon is written in the background, so the wait is for a non-empty file.
        waitFor(() -> icon.length() > 0);

        page.findViewById(R.id.recommend_btn).performClick();
        // The share dialog stays open while its options are used; the QR dialog opens on top of it
        // and is closed again.
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_qrcode).performClick();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing() && ((ImageView) qr.findViewById(R.id.qr_code)).getDrawable() != null);
        assertEquals("农友0301", text(qr, R.id.name));
        qr.findViewById(R.id.close).performClick();
        share.findViewById(R.id.share_wx).performClick();
        // WeChat sharing only shows the unsupported toast.
        assertEquals(page.getString(R.string.wx_nosupport_tip), toast());
        // 短信分享：渠道号是链接里单独的参数
        share.findViewById(R.id.share_msg).performClick();
        assertTrue(shadowOf(page).getNextStartedActivity().getStringExtra("sms_body").endsWith("/h5/ref?u=" + ME + "&channel=3"));
    }

    @Test
    public void campaignShowsEndedAndCountdownStates() throws Exception {
        // seed.json：活动 2020-01-01 至 2099-12-31；把服务端时钟拨到结束后、开始前 100 天
        int toEnd = (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2100, 1, 2));
        // Undone in finally even if the assertion fails, since the server clock is shared by all
        // later tests.
        ApiServer.shiftDays(toEnd);
        try {
            assertFalse(campaign("ended").findViewById(R.id.content).isShown());
        } finally {
            ApiServer.shiftDays(-toEnd);
        }
        // The day count to the campaign start minus 100 moves the server 100 days before the
        // start. The label should read about 99; the delta of 1 accepts 98 to 100.
        int toStart = (int) ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2020, 1, 1)) - 100;
        ApiServer.shiftDays(toStart);
        try {
            assertEquals(99, Integer.parseInt(text(campaign("countdown"), R.id.day_label)), 1);
        } finally {
            ApiServer.shiftDays(-toStart);
        }
    }

    @Test
    public void rulesImageAndInvitedFriendsPageByPage() throws Exception {
        RecommendActivity page = campaign("running");
        RecommnedActExplainActivity rules = start(RecommnedActExplainActivity.class, click(page, R.id.activity_explain));
        waitFor(() -> ((ImageView) rules.findViewById(R.id.explain_image)).getDrawable() != null);
        assertEquals(page.getString(R.string.act_explain_title), text(rules, R.id.title));

        RecommendRecordActivity records = start(RecommendRecordActivity.class, click(page, R.id.my_ranking_view));
        // The list field of the record screen is reached directly to get the inner ListView.
        ListView list = records.listView.getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // 拉到底再上拉：第 2 页
        list.setSelection(19);
        UserJobSteps.idle();
        // One synthetic drag with events 10 ms apart: DOWN at y 400, ten MOVEs climbing 35 px each
        // to y 50, then UP at y 50; the 350 px upward pull at the bottom loads page 2.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            records.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 50, 400 - 35 * Math.min(i, 10), 0));
        }
        // Page 1 held 20 friends, so the 21st arrives with page 2.
        waitFor(() -> list.getAdapter().getCount() == 21);

        // 点未登录的好友（最后一位）：发提醒短信
        records.onItemClick(list, null, 20, 20);
        assertEquals("smsto:13900000420", shadowOf(records).getNextStartedActivity().getDataString());
    }

    /**
     * Fills name, phone and address, then presses confirm; callers check whether a confirmation
     * dialog or a refusal toast followed.
     */
    private static RecommendInputUserInfoActivity form(Intent open, String addr) {
        RecommendInputUserInfoActivity form = start(RecommendInputUserInfoActivity.class, open);
        ((EditText) form.findViewById(R.id.name)).setText("张三");
        ((EditText) form.findViewById(R.id.phone)).setText("13900000301");
        ((EditText) form.findViewById(R.id.addr)).setText(addr);
        form.findViewById(R.id.confirm_exchange).performClick();
        return form;
    }

    @Test
    public void prizeExchangedWithAddressIsSubmittedAndShownInDetails() throws Exception {
        RecommendActivity page = campaign("running");
        RecommendExchangePrizeActivity shop = start(RecommendExchangePrizeActivity.class, click(page, R.id.friendship_value_btn));
        GridView grid = ((PullToRefreshGridView) shop.findViewById(R.id.prize_list)).getRefreshableView();
        // The seeded prize list has three entries.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("当前推荐数  21", text(shop, R.id.recommend_count));
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("农用喷壶", text(row, R.id.prize_name));
        row.findViewById(R.id.exchange_prize).performClick();

        // The shop's Intent carries the chosen prize, so the form shows its name.
        RecommendInputUserInfoActivity form = form(shadowOf(shop).getNextStartedActivity(), "济南市 历下区泉城路1号");
        assertEquals("农用喷壶", text(form, R.id.prize_name));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("济南市 历下区泉城路1号", text(confirm, R.id.addr));
        confirm.findViewById(R.id.confirm).performClick();
        // The form finishes once the submission reply arrives, after which the success toast is
        // checked.
        waitFor(form::isFinishing);
        assertEquals("提交成功", toast());

        // “我的奖品”页里点这份奖品
        String order = JsonParser.parseString(ApiServer.user(ME)).getAsJsonObject().getAsJsonArray("orders").get(0).getAsString();
        MyPrizeWebPageModule mine = start(MyPrizeWebPageModule.class, click(shop, R.id.my_prize));
        mine.accessNative(new JSONObject().put("name", "toPrizeDetails").put("extra", new JSONObject().put("order_id", order)));
        RecommendPrizeDetailsActivity details = start(RecommendPrizeDetailsActivity.class, shadowOf(mine).getNextStartedActivity());
        waitFor(() -> "张三".equals(text(details, R.id.name)));
        assertEquals("济南市 历下区泉城路1号 农用喷壶 4006661234",
                text(details, R.id.addr) + " " + text(details, R.id.prize_name) + " " + text(details, R.id.tel_number));
    }

    @Test
    public void emptyAddressFieldIsRefusedWithoutRequest() throws Exception {
        login(ME);
        // Opened with only a prize id extra; an address of one space is refused, with the button
        // disabled, a toast, and no confirmation dialog.
        RecommendInputUserInfoActivity form = form(new Intent().putExtra("key_prize_id", "301"), " ");
        assertFalse(form.findViewById(R.id.confirm_exchange).isEnabled());
        assertEquals(form.getString(R.string.unverified_user_info_data), toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void prizeDetailsFailurePageRetries() throws Exception {
        login(ME);
        // Order id "0" makes the details load fail, which the test expects to show the load_failed
        // view.
        RecommendPrizeDetailsActivity details = start(RecommendPrizeDetailsActivity.class, new Intent().putExtra("key_order_id", "0"));
        waitFor(() -> details.findViewById(R.id.load_failed).isShown());
        details.findViewById(R.id.refresh_btn).performClick();
        // Retrying shows a dialog at once, and it is dismissed when the new request ends.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
