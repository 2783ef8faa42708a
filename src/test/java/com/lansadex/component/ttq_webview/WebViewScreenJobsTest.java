/*
 * Starts each web view screen with a url under the extra key that screen reads plus a title, then
 * checks the url last loaded into its view and how the screen answers page events. A file chooser,
 * a load-error round trip through ErrorPageActivity, and JavaScript bridge calls are exercised
 * through the shadows' clients and interfaces. The main looper is then idled so that posted work
 * runs before assertions.
 */
package com.lansadex.component.ttq_webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.lansadex.component.x5.TTLX5Activity;
import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.game.CreditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** 网页界面：加载启动方给的地址，标题、返回、出错页往返，页面可调的原生接口。 */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreenJobsTest {

    /**
     * key varies because screens read their url from either startUrl or url; key_title is always
     * set so the title can be checked.
     */
    static <T extends Activity> T start(Class<T> cls, String key, String url) {
        return Robolectric.buildActivity(cls, new Intent().putExtra(key, url).putExtra("key_title", "积分排行")).setup().get();
    }

    /**
     * The last url passed to loadUrl on the view, as recorded by its shadow.
     */
    static String loaded(WebView web) {
        return shadowOf(web).getLastLoadedUrl();
    }

    /** 在出错页点按钮 button（0 为返回键），结果交回网页界面。 */
    static void errorPage(Activity page, ShadowActivity.IntentForResult error, int button) {
        // The error page is built from the exact intent the web screen started for result.
        ErrorPageActivity errorPage = Robolectric.buildActivity(ErrorPageActivity.class, error.intent).setup().get();
        if (button == 0) {
            errorPage.onBackPressed();
        } else {
            errorPage.findViewById(button).performClick();
        }
        // Forwards the error page's result code and data back as the answer to that same request.
        shadowOf(page).receiveResult(error.intent, shadowOf(errorPage).getResultCode(), shadowOf(errorPage).getResultIntent());
    }

    @Test
    public void webViewLoadsItsUrlAndComesBackFromTheErrorPage() {
        WebViewActivity page = start(WebViewActivity.class, "startUrl", "http://h5.example/rank");
        assertEquals("积分排行", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("http://h5.example/rank", loaded(web));
        // 页面的文件输入：弹出选图框；点框外关掉它，页面得到空结果
        Uri[][] chosen = {{Uri.EMPTY}};
        // true means the screen took the chooser; its callback writes the chosen uris into chosen.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null));
        // Cancelling the dialog and idling the looper delivers the empty result.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertNull(chosen[0]);
        // 加载出错：打开出错页；点“刷新”重新加载出错的地址，按返回键则关闭网页界面
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://h5.example/rank?p=2");
        ShadowActivity.IntentForResult error = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ErrorPageActivity.class.getName(), error.intent.getComponent().getClassName());
        errorPage(page, error, R.id.back_refresh);
        assertEquals("http://h5.example/rank?p=2", loaded(web));
        // The same request is answered again, this time by the back key.
        errorPage(page, error, 0);
        assertTrue(page.isFinishing());
        // 以 "url" 启动它的调用方（活动中心、消息）
        page = start(WebViewActivity.class, "url", "http://h5.example/trophy");
        assertEquals("http://h5.example/trophy", loaded((WebView) page.findViewById(R.id.webView)));
    }

    static String x5Loaded(Activity page) {
        // The screens' own WebView type wraps a platform WebView returned by getView, and that
        // view's shadow holds the loaded url.
        return loaded((WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webView)).getView());
    }

    @Test
    public void otherWebPagesLoadTheirUrlsAndServeTheirScripts() throws Exception {
        CropCircleActivity crop = start(CropCircleActivity.class, "url", "http://h5.example/circle");
        WebView web = (WebView) crop.findViewById(R.id.webView);
        assertEquals("http://h5.example/circle", loaded(web));
        // 页面的“分享到短信”：打开短信界面，正文为分享标题
        ((CropCircleActivity.TTQNativeFunction) shadowOf(web).getJavascriptInterface("TTQNativeFunction")).shareToMSM("{title:'看我的农场'}");
        ShadowLooper.idleMainLooper();
        assertEquals("看我的农场", shadowOf(crop).getNextStartedActivity().getStringExtra("sms_body"));

        GameWebViewActivity game = start(GameWebViewActivity.class, "startUrl", "http://h5.example/game");
        assertEquals("http://h5.example/game", x5Loaded(game));
        // 游戏页脚本调 inputImage 选图：选好的图片回来，界面照常
        WebView gameWeb = (WebView) ((com.tencent.smtt.sdk.WebView) game.findViewById(R.id.webView)).getView();
        ((GameWebViewActivity.TTQNativeFunction) shadowOf(gameWeb).getJavascriptInterface("TTQNativeFunction")).inputImage();
        ShadowLooper.idleMainLooper();
        // Choosing left_area in the dialog starts a picker for result, answered below with a
        // content image uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_area).performClick();
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
        // The screen stays open after receiving the picked image.
        assertFalse(game.isFinishing());
        TTLX5Activity prize = start(TTLX5Activity.class, "url", "http://h5.example/my_prize");
        assertEquals("http://h5.example/my_prize", x5Loaded(prize));
        // finish leaves RESULT_OK as the prize screen's result.
        prize.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(prize).getResultCode());
        CreditActivity credit = start(CreditActivity.class, "url", "http://h5.example/store");
        // CreditActivity's view has the id credit_webview, not webView.
        assertEquals("http://h5.example/store", loaded((WebView) credit.findViewById(R.id.credit_webview)));
    }
}
