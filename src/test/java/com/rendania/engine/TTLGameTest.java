/*
 * Tests the game launcher against the local server: loading the game list and engine config,
 * building the game page URL, downloading and unzipping the remote data zip, saving a download
 * under its requested name, showing toasts from a worker thread, and the page's error frame and
 * retry. Downloads run off the main thread, so the tests poll with a helper that keeps idling the
 * main looper.
 */
package com.rendania.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansadex.spmcard.R;
import com.rendania.engine.core._ttlFileDownloader;
import com.rendania.engine.core._ttlFileDownloaderCallback;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/**
 * The game launcher's jobs against the replacement server (game files under /ttl/).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TTLGameTest {

    /**
     * The page URL for the one game, remoteData, that the server serves under /ttl/.
     */
    private static final String GAME_URL = "http://localhost:8080/ttl/remoteData/index.html";

    @BeforeClass
    public static void startServer() {
        ApiServer.ensureStarted();
    }

    @Test
    public void initReadsGameListAndEngineConfigAndStartGameOpensTheH5Game() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TTLGame game = TTLGame.getInstance();
        game.init(home);

        // The server's game list holds exactly one game, so the list is a single name.
        assertEquals(Collections.singletonList("remoteData"), game.getAllGameName());
        final SharedPreferences prefs = home.getSharedPreferences("ttl", Activity.MODE_PRIVATE);
        // The engine config arrives asynchronously, so the test polls until the mode key appears
        // in the "ttl" preferences.
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return prefs.contains("runGameMode");
            }
        });
        assertEquals("RUN_GAME_MODE_H5_ONLY", prefs.getString("runGameMode", null));

        // The trailing 1 makes the launch go through startActivityForResult, which the next line
        // reads back.
        game.startGame("remoteData", "{\"userId\":\"7\"}", 1);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(TTLWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The user JSON is extended with channelId "TTQ" and ostype 1, then URL-encoded into the d
        // parameter: {"userId":"7"} becomes {"userId":"7","channelId":"TTQ","ostype":1}.
        String url = GAME_URL + "?d=" + URLEncoder.encode("{\"userId\":\"7\",\"channelId\":\"TTQ\",\"ostype\":1}", "UTF-8");
        assertEquals(url, intent.getStringExtra("gameH5URL"));

        // The page activity must load the URL from the intent unchanged, and the server must
        // answer that URL with 200.
        TTLWebViewActivity page = Robolectric.buildActivity(TTLWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.ttlWebView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    @Test
    public void remoteDataZipIsDownloadedAndUnzippedOnceTheGamePageHasLoaded() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TTLGame.getInstance().init(home);
        Intent intent = new Intent(home, TTLWebViewActivity.class).putExtra("gameH5URL", GAME_URL);
        TTLWebViewActivity page = Robolectric.buildActivity(TTLWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.ttlWebView);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        final File unzipped = new File(page.getFilesDir(), "ttl/index.html");

        // Page-finished is reported twice on purpose; the test checks only that the zip and its
        // unzipped page end up correct.
        client.onPageFinished(webView, GAME_URL);
        client.onPageFinished(webView, GAME_URL);
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return unzipped.exists();
            }
        });

        assertTrue(new File(page.getFilesDir(), "ttl/remoteData.zip").exists());
        // The unzipped index.html must match the server's seed file byte for byte, decoded as
        // UTF-8.
        byte[] seed = Files.readAllBytes(new File("stubs/server/seed/ttl/remoteData/index.html").toPath());
        assertEquals(new String(seed, "UTF-8"), new String(Files.readAllBytes(unzipped.toPath()), "UTF-8"));
    }

    @Test
    public void gameStartsFromTheApplicationContextToo() {
        Application app = RuntimeEnvironment.getApplication();
        TTLGame.getInstance().init(app);
        // Without the request code, the launch uses a plain startActivity, which works from an
        // Application context.
        TTLGame.getInstance().startGame("remoteData", "{\"userId\":\"7\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TTLWebViewActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void downloadIsSavedUnderTheNameItWasStartedWith() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The expected path uses the name passed to start(), not the remoteData.zip name the
        // server reports.
        final File saved = new File(home.getFilesDir(), "ttl/engine.zip");
        // Both callbacks fill this slot, so a failure also ends the wait and then fails on the
        // path comparison.
        final String[] done = new String[1];
        _ttlFileDownloader.getInstance().init(home, saved.getParent());
        // 服务器报的文件名是 remoteData.zip
        _ttlFileDownloader.getInstance().start("http://localhost:8080/ttl/remoteData.zip?as=engine", "engine.zip",
                new _ttlFileDownloaderCallback() {
                    @Override
                    public void onDownloading(float downloadSpeed, long remainingSec) {
                    }

                    @Override
                    public void onDownloadSuccess(String fullFileName) {
                        done[0] = fullFileName;
                    }

                    @Override
                    public void onDownloadFail(String failMessage) {
                        done[0] = "failed";
                    }
                });
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return done[0] != null;
            }
        });
        // On success, the callback's argument is the absolute path of the saved file.
        assertEquals(saved.getAbsolutePath(), done[0]);
    }

    @Test
    public void toastAskedFromAnotherThreadIsShownAndThatThreadGoesOn() throws Exception {
        TTLAppActivity.sAppActivity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            Thread caller = new Thread(new Runnable() {
                @Override
                public void run() {
                    TTLAppActivity.toastDisplay("游戏提示");
                }
            });
            // A daemon thread, so a caller that gets stuck cannot keep the JVM alive after the
            // test.
            caller.setDaemon(true);
            caller.start();
            // If the caller were blocked waiting on the main thread, it would still be alive after
            // two seconds and the assertion would fail.
            caller.join(2000);
            assertFalse(caller.isAlive());
            // The toast is posted to the main looper and only shows once that looper is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("游戏提示", ShadowToast.getTextOfLatestToast());
        } finally {
            // Resets the static activity so that it cannot leak into other tests.
            TTLAppActivity.sAppActivity = null;
        }
    }

    @Test
    public void pageThatFailsToLoadShowsTheErrorFrameWhoseRetryReloadsIt() {
        String url = "http://localhost:8080/ttl/missing/index.html";
        Intent intent = new Intent().putExtra("gameH5URL", url);
        TTLWebViewActivity page = Robolectric.buildActivity(TTLWebViewActivity.class, intent).setup().get();
        WebView webView = page.findViewById(R.id.ttlWebView);
        View errorFrame = page.findViewById(R.id.framelayoutError);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Before any error, the error frame starts INVISIBLE.
        assertEquals(View.INVISIBLE, errorFrame.getVisibility());

        // A load error swaps the views: the error frame becomes visible and the web view is
        // hidden.
        client.onReceivedError(webView, WebViewClient.ERROR_FILE_NOT_FOUND, "Not Found", url);
        assertEquals(View.VISIBLE, errorFrame.getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        // Retry reloads the web view once, and the views swap back only when the next page starts
        // loading.
        page.findViewById(R.id.btnErrorRetry).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, url, null);
        assertEquals(View.INVISIBLE, errorFrame.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    /** Runs the main looper until the condition holds (downloads finish on worker threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 10 seconds. The condition is checked before each sleep, so one that already
        // holds returns at once without idling.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            // Each 20 ms round idles the main looper, so callbacks that workers post to the main
            // thread get to run.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
