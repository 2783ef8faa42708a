/*
 * Builds a ConfirmDialog on a Robolectric activity, with a message and a confirm listener that
 * counts clicks and dismisses. setUp shows the dialog and takes the shown Dialog from
 * ShadowDialog, whose buttons the tests click. One test checks that confirm runs its listener; the
 * other that a cancel button set with a null listener still closes the dialog without touching the
 * confirm count.
 */
package com.lansadex.spmcard.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.lansadex.spmcard.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfirmDialogTest {

    private ConfirmDialog confirmDialog;
    private Dialog shown;
    /**
     * Counts confirm clicks.
     */
    private int confirmed;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage(R.string.close_confirm_msg);
        confirmDialog.setConfirmButton(R.string.confirm_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmed++;
                // The dismissal comes from this listener; the confirm test relies on it to see the
                // dialog closed.
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
        // The latest Dialog Robolectric saw shown, taken as the one ConfirmDialog opened.
        shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
    }

    @Test
    public void confirmCallsItsListenerWhichDismisses() {
        shown.findViewById(R.id.confirm).performClick();

        assertEquals(1, confirmed);
        assertFalse(shown.isShowing());
    }

    @Test
    public void cancelWithoutListenerStillDismisses() {
        // Set after show(); the click below shows a null listener still leads to dismissal.
        confirmDialog.setCancelButton(R.string.cancel_label, null);

        shown.findViewById(R.id.cancel).performClick();

        assertEquals(0, confirmed);
        assertFalse(shown.isShowing());
    }
}
