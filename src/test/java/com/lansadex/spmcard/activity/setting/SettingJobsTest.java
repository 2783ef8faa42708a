/*
 * Tests the settings area reached through the H5 home action toAboutModule: the about page's
 * manual version check, in both the up-to-date and the update-offered case, and the feedback form
 * with and without text. Screens are opened through the UserJobSteps helpers and destroyed after
 * each test, and one server serves the whole class.
 */
package com.lansadex.spmcard.activity.setting;

import static com.lansadex.spmcard.activity.UserJobSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.lansadex.spmcard.R;
import com.lansadex.spmcard.activity.FeedbackActivity;
import com.lansadex.spmcard.activity.UserJobSteps;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

/** 设置：从 H5 首页 toAboutModule 进入设置页，关于页手动检查版本，意见反馈。 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @BeforeClass
    public static void startServer() {
        ApiServer.ensureStarted();
    }

    @After
    public void closeScreens() {
        UserJobSteps.destroyAll();
    }

    @Test
    public void aboutVersionCheckSaysUpToDateOrOffersTheUpdate() throws Exception {
        SettingActivity setting = start(SettingActivity.class, fromHome("toAboutModule"));
        AboutActivity about = start(AboutActivity.class, click(setting, R.id.about));
        // The label is formatted with "13", the same release the server is set back to at the end.
        assertEquals(about.getString(R.string.version_label, "13"), text(about, R.id.version_about));

        about.findViewById(R.id.newversion_button).performClick();
        waitFor(() -> "已是最新版".equals(toast()));
        // Being up to date shows only the toast, never an update dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Advertising "14" makes an update available; finally restores "13" so later runs start
        // from the up-to-date case.
        ApiServer.release("14", "0");
        try {
            about.findViewById(R.id.newversion_button).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(about.getString(R.string.spmcard_isupdate_app), shadowOf(update).getTitle().toString());
            // The update action sits on the negative button, labelled 更新.
            assertEquals("更新", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        } finally {
            ApiServer.release("13", "0");
        }
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        login("13900000201");
        SettingActivity setting = start(SettingActivity.class, fromHome("toAboutModule"));
        FeedbackActivity feedback = start(FeedbackActivity.class, click(setting, R.id.feedback_layout));
        ((EditText) feedback.findViewById(R.id.content_edit)).setText("希望增加 天气预报");
        feedback.findViewById(R.id.submit_button).performClick();
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.about_suggest_success), toast());
    }

    @Test
    public void emptyFeedbackIsRefusedWithoutRequest() throws Exception {
        login("13900000202");
        // Started without an Intent and submitted with the content field empty.
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        feedback.findViewById(R.id.submit_button).performClick();
        assertEquals(feedback.getString(R.string.feedback_null_tip), toast());
        // No dialog appeared and the screen stays open after the refusal.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(feedback.isFinishing());
    }
}
