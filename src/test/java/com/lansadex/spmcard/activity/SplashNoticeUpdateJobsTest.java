/*
 * Covers the launch path: from the launcher icon through the splash screen, its stored advert and
 * countdown, the notice pop-up on the H5 home, and the version check with its download and
 * install. The splash works across launches. The first start saves the advert reply and the splash
 * image URL in preferences. The next start reads them to choose between the advert pager and the
 * saved image. Timed steps are driven by advancing the main looper. The version tests change the
 * server's release inside try/finally, so later tests see the usual one.
 */
package com.lansadex.spmcard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansadex.apicloud.module.DZPWebPageModule;
import com.lansadex.apicloud.module.HomeWebPageModule;
import com.lansadex.component.ttq_webview.WebViewActivity;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.core.event.EventBus;
import com.lansadex.spmcard.core.event.ResponseListener;
import com.lansadex.spmcard.core.model.AppInfo;
import com.lansadex.spmcard.util.AppPrefs;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;

/**
 * 闪屏广告、活动公告、版本检查与安装包下载，从桌面图标和 H5 首页起，对替代服务器。
 */
@RunWith(RobolectricTestRunner.class)
public class SplashNoticeUpdateJobsTest extends JobsTestSupport {

    /**
     * Starts the splash through the package's launcher intent, as a tap on the icon would.
     */
    static SplashActivity start() {
        return open(SplashActivity.class, RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.lansadex.spmcard"));
    }

    /** 第一次启动：广告应答和闪屏图都存下。 */
    static void firstStart() throws Exception {
        SplashActivity first = start();
        assertEquals(View.VISIBLE, first.findViewById(R.id.splash_image).getVisibility());
        AppPrefs ads = new AppPrefs(first, SplashActivity.SPLASH_ADVERTISEMENT_FILE);
        AppPrefs image = new AppPrefs(first, "splash_url");
        // Both preferences are written from asynchronous replies, so the first start counts as
        // done only once both hold a value.
        waitFor(() -> !TextUtils.isEmpty(ads.getSplashAdvertisement()) && !TextUtils.isEmpty(image.getStringByKey("key_splash_url")));
    }

    @Test
    public void advertStoredOnOneStartIsShownCountedDownAndSkippedOnTheNext() throws Exception {
        login("13900000201");
        firstStart();

        SplashActivity next = start();
        // The advert saved on the first start shows now, with one indicator dot for its single
        // page.
        assertEquals(View.VISIBLE, next.findViewById(R.id.advertisement_page_area).getVisibility());
        assertEquals(1, ((LinearLayout) next.findViewById(R.id.tip_view)).getChildCount());
        // 广告图是服务器的图（96x96），不是加载失败时的闪屏图
        ImageView ad = (ImageView) ((ViewPager) next.findViewById(R.id.advertisement_page)).getChildAt(0);
        // The image loads asynchronously, hence the wait.
        waitFor(() -> ad.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() == 96);
        assertEquals("跳过 5", text(next, R.id.delay_time));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The countdown starts at 5; one second of looper time brings it to 4.
        assertEquals("跳过 4", text(next, R.id.delay_time));
        // Tapping the countdown skips the rest and starts the H5 home at once.
        next.findViewById(R.id.delay_time).performClick();
        assertEquals(HomeWebPageModule.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());

        // 点广告：它的应用交给首页，首页打开它
        SplashActivity again = start();
        ((ViewPager) again.findViewById(R.id.advertisement_page)).getChildAt(0).performClick();
        Intent main = shadowOf(again).getNextStartedActivity();
        // The app goes to the home screen as a serializable AppInfo under key_app.
        assertEquals("turntable", ((AppInfo) main.getSerializableExtra("key_app")).getMetainfo());
        HomeWebPageModule home = open(HomeWebPageModule.class, main);
        // Given that app, the home screen starts DZPWebPageModule straight away.
        assertEquals(DZPWebPageModule.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAnAdvertTheSavedSplashImageIsShownThenTheHomePage() throws Exception {
        login("13900000202");
        firstStart();
        // 上次的应答里没有广告
        new AppPrefs(RuntimeEnvironment.getApplication(), SplashActivity.SPLASH_ADVERTISEMENT_FILE)
                .setSplashAdvertisement("{\"code\":\"0001\",\"msg\":\"暂无公告\"}");

        SplashActivity next = start();
        // Without an advert, the pager area is hidden but keeps its space: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, next.findViewById(R.id.advertisement_page_area).getVisibility());
        BitmapDrawable image = (BitmapDrawable) ((ImageView) next.findViewById(R.id.splash_image)).getDrawable();
        // The saved splash image is scaled to the screen width.
        assertEquals(next.getResources().getDisplayMetrics().widthPixels, image.getBitmap().getWidth());
        // Nothing starts before the delay; three seconds of looper time then start the home.
        assertNull(shadowOf(next).getNextStartedActivity());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(HomeWebPageModule.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Asks the H5 home for the notice pop-up and waits until a dialog holding the notice pager
     * shows. Returns that dialog so the test can act on it.
     */
    static Dialog notice(HomeWebPageModule home) throws Exception {
        home.accessNative(new JSONObject().put("name", "toNoticeModule"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.notice_page) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void noticePopUpOpensATappedNoticesPageAndCloses() throws Exception {
        login("13900000211");
        HomeWebPageModule home = home();
        Dialog dialog = notice(home);
        // One notice, so one indicator dot.
        assertEquals(1, ((LinearLayout) dialog.findViewById(R.id.notice_indicator)).getChildCount());
        ((ViewPager) dialog.findViewById(R.id.notice_page)).getChildAt(0).performClick();
        // Tapping a notice closes the pop-up and opens its page, with the user's phone and token
        // in the URL.
        assertFalse(dialog.isShowing());
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("startUrl").contains("/h5/spring?userid=13900000211&token="));

        // A second request shows the pop-up again; its close button dismisses it.
        dialog = notice(home);
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newerVersionOffersTheUpdateWhichDownloadsTheWholeApkAndStartsTheInstall() throws Exception {
        // Release 14 with a second argument of 0 makes the home screen offer an update. The
        // finally block restores release 13, so other tests are not offered one.
        ApiServer.release("14", "0");
        try {
            HomeWebPageModule home = home();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            // The positive button carries the cancel label, so the negative one starts the
            // download.
            assertEquals("取消", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText());
            ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

            // The install intent is started after the download and watched on the application by
            // its VIEW action.
            waitFor(() -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            });
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The apk is passed as a content URI with read permission granted, not as a file URI.
            assertEquals("content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            File apk = new File(Environment.getExternalStorageDirectory(), home.getString(R.string.app_name) + ".apk");
            // The whole file is written: 65536 bytes.
            assertEquals(65536, apk.length());
            // 进度按 Content-Length 走到 100%，对话框随之关闭
            ShadowLooper.idleMainLooper();
            Dialog progress = ShadowDialog.getLatestDialog();
            // After the looper runs, the progress dialog shows 100% and has been dismissed.
            assertEquals("100%", text(progress.getWindow().getDecorView(), R.id.text_dialog));
            assertFalse(progress.isShowing());
        } finally {
            ApiServer.release("13", "0");
        }
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateOrExitAndTheSameVersionOffersNothing() throws Exception {
        // A second argument of 1 makes the offer forced, so the dialog can't be cancelled.
        ApiServer.release("14", "1");
        AlertDialog ask;
        try {
            home();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ask = ShadowAlertDialog.getLatestAlertDialog();
            assertFalse(shadowOf(ask).isCancelable());
            assertEquals("升级", ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
            assertEquals("退出", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        } finally {
            ApiServer.release("13", "0");
        }
        // Destroys the first home so it does not also handle the next check's reply.
        closeScreens();
        AtomicBoolean checked = new AtomicBoolean();
        // compareAndSet(false, ...) writes only while the flag is false. The first event with code
        // 6001 sets it, and later events can't clear it.
        ResponseListener versionReply = event -> checked.compareAndSet(false, event.getCode() == 6001);
        EventBus.getInstance().addListener(versionReply);
        home();
        waitFor(checked::get);
        // Runs the looper once more so any dialog the reply would show gets posted.
        ShadowLooper.idleMainLooper();
        // EventBus is a shared instance that outlives this test, so the listener is removed.
        EventBus.getInstance().removeListener(versionReply);
        // The latest alert dialog is still the forced one from before, so the unchanged version
        // offered nothing.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());
    }
}
