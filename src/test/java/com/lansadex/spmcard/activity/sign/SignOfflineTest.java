/*
 * Robolectric test that opens the sign-in screen while nothing answers at the configured server
 * address, and checks that the rule dialog shows a network-error prompt. It then starts the
 * replacement API server, logs in, and reopens the rules to check that real rule text arrives. It
 * also checks that a sign-in closes the calendar and reloads the page. The static block must run
 * before any activity is built, so the app reads the unreachable address first. The helpers
 * loginAs, text and waitFor come from SignJobsTest.
 */
package com.lansadex.spmcard.activity.sign;

import static com.lansadex.spmcard.activity.sign.SignJobsTest.loginAs;
import static com.lansadex.spmcard.activity.sign.SignJobsTest.text;
import static com.lansadex.spmcard.activity.sign.SignJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lansadex.spmcard.R;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;

/**
 * 签到页打开时服务器连不上：出失败提示；服务器回来后规则和签到照常。
 * 本类的 JVM 里替代服务器先不启动（spmcard.server 指向一个空端口），到测试中途才启动。
 */
@RunWith(RobolectricTestRunner.class)
public class SignOfflineTest {

    static {
        // The port is only picked when no address is given, so a value set outside the test wins.
        if (System.getProperty("spmcard.server") == null) {
            // Port 0 lets the OS choose a free port, and the socket closes on leaving the try.
            // That leaves an address with no listener in this JVM.
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("spmcard.server", "localhost:" + socket.getLocalPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Only a showing dialog that holds the rule title view counts, so the calendar or other
     * dialogs are ignored. Returning null lets waitFor keep polling.
     */
    private static Dialog shownRuleDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.sign_rule_title_tx) != null ? d : null;
    }

    /**
     * The id must exist in the dialog and be a TextView, otherwise this throws.
     */
    private static String dialogText(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void failurePromptClosesAndRuleAndSignWorkOnceTheServerIsBack() throws Exception {
        final SignActivity sign = Robolectric.buildActivity(SignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SignActivity.class)).setup().get();
        // The failing request finishes asynchronously, so the prompt is polled for rather than
        // checked at once.
        waitFor(() -> shownRuleDialog() != null);
        Dialog prompt = shownRuleDialog();
        assertEquals("提示", dialogText(prompt, R.id.sign_rule_title_tx));
        assertEquals("网络异常，请稍后重试。", dialogText(prompt, R.id.sign_rule_content_tx));
        prompt.findViewById(R.id.close).performClick();
        assertFalse(prompt.isShowing());

        // 网络恢复（服务器起来，用户已登录）后点“签到规则”：对话框显示规则，不再是刚才的提示
        ApiServer.ensureStarted();
        loginAs("13900002001");
        sign.findViewById(R.id.sign_rule_tx).performClick();
        waitFor(() -> shownRuleDialog() != null);
        Dialog rule = shownRuleDialog();
        assertEquals("签到规则", dialogText(rule, R.id.sign_rule_title_tx));
        assertTrue(dialogText(rule, R.id.sign_rule_content_tx).startsWith("每日签到可得5积分"));
        rule.findViewById(R.id.close).performClick();
        assertFalse(rule.isShowing());

        // 再试签到：签上后日历关上，整页重新载入
        sign.findViewById(R.id.sign_in_btn).performClick();
        // A successful sign-in first shows a dialog that contains the calendar view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sign_calendar) != null);
        // Advances the main looper two seconds so delayed posts, such as closing the calendar and
        // reloading, get to run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The reload counts as done only when the status reads signed-in and the ranking list has
        // rows.
        waitFor(() -> "已签到".equals(text(sign, R.id.sign_textview))
                && ((ListView) sign.findViewById(R.id.sign_integral_rank_list)).getCount() > 0);
    }
}
