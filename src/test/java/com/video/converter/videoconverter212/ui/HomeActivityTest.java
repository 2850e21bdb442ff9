/*
 * Checks the launcher screen. launch() builds HomeActivity with the package's launch intent and
 * prints every visible text, and the test then follows the learn-more and accept buttons. print
 * walks the view tree depth first: it prints each shown TextView and descends only into
 * ViewGroups.
 */
package com.video.converter.videoconverter212.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.converter.videoconverter688.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start job. Run alone, it is the app's start: it opens the launcher screen as the launcher
 * intent does and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Activity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.video.converter.videoconverter688");
        // setup takes the activity through create, start and resume and makes it visible, so the
        // decor view tree exists before it is printed.
        Activity activity = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows:");
        print(activity.getWindow().getDecorView());
        return activity;
    }

    private static void print(View view) {
        // Buttons are TextViews too, so their labels are printed; isShown is false if the view or
        // any ancestor is not visible.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void acceptOpensMainMenuAndLearnMoreOpensLink() {
        Activity activity = launch();
        activity.findViewById(R.id.lnLearnMore).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Learn more starts a browser view intent for a fixed address.
        assertEquals("http://developer.example", browser.getDataString());

        activity.findViewById(R.id.btAccept).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Accept both starts MainActivity and finishes the launcher screen.
        assertTrue(activity.isFinishing());
    }
}
