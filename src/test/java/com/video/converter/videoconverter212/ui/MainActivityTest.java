/*
 * Exercises MainActivity's menu under Robolectric. Each click is made on a built activity, and the
 * intent it started is read from the activity's shadow. The tests cover the converter and
 * my-videos entries, the about dialog with its website link and OK button, and the rate and share
 * entries.
 */
package com.video.converter.videoconverter212.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.video.converter.videoconverter688.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own freshly
     * set-up activity.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private Intent click(int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so successive clicks
        // each see their own intent; it gives null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void converterAndMyVideosOpenTheirScreensAfterTheAdStep() {
        // Each click must start its screen right away, since the shadow is read immediately after
        // performClick returns.
        assertEquals(SelectVideoActivity.class.getName(), click(R.id.fgVideoConverter).getComponent().getClassName());
        assertEquals(MyVideoConvertActivity.class.getName(), click(R.id.flMyVideo).getComponent().getClassName());
    }

    @Test
    public void aboutDialogOpensWebSiteAndOkCloses() {
        activity.findViewById(R.id.lnAbout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.txtWebSide).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(activity.getString(R.string.url_name), browser.getDataString());

        dialog.findViewById(R.id.btOkeInformation).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensStorePageAndShareOpensChooser() {
        Intent rate = click(R.id.lnRate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store address is built from the package name at run time.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), rate.getDataString());

        Intent share = click(R.id.lnShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser carries the send intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
