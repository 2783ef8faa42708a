/*
 * Checks the verification-code button in a bare Activity under a plain Application. One click
 * calls showVCodeStep, disables the button and shows the remaining seconds. When the countdown
 * ends, the button is enabled again, shows obtain_security_code once more, and calls
 * onCountdownFinished exactly once.
 */
package com.lansadex.component.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lansadex.spmcard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TQQTimeButtonTest {

    /**
     * Callback counters, so the test can check that each callback fires exactly once.
     */
    private int requested;
    private int finished;

    @Test
    public void clickRequestsCodeCountsDownAndReEnables() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TQQTimeButton button = new TQQTimeButton(activity);
        activity.setContentView(button);
        // 2000 ms, shown right after the click as 2秒.
        button.setLenght(2000);
        button.setCallBack(new TimerListener() {
            @Override
            public void showVCodeStep() {
                requested++;
            }

            @Override
            public void onCountdownFinished() {
                finished++;
            }
        });

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, requested);
        assertFalse(button.isEnabled());
        assertEquals("2秒", button.getText().toString());

        // 计时器在自己的线程上按真实时间走
        long end = System.currentTimeMillis() + 6000;
        // Waits up to 6 seconds, idling the main looper each round so updates posted from the
        // timer thread are applied.
        while (!button.isEnabled() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(button.isEnabled());
        assertEquals(1, finished);
        assertEquals(activity.getString(R.string.obtain_security_code), button.getText().toString());
    }
}
