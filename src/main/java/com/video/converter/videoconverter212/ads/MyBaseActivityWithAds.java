/*
 * Base activity that loads a banner once its layout is set, then polls the network every 4 seconds
 * so the banner is loaded again after connectivity returns. adShown records whether the network
 * was available at the last check, not whether an ad is visible. The back key cancels the polling.
 * For a MyBaseMainActivity, a second back press within 2 seconds is needed before ads are
 * destroyed and the activity exits.
 */
package com.video.converter.videoconverter212.ads;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public abstract class MyBaseActivityWithAds extends AppCompatActivity {
    /**
     * Subclasses must set this to false before calling setContentView, because that is the only
     * place it is read.
     */
    protected boolean adEnabled = true;
    protected Handler handler = new Handler();

    boolean adShown = false;
    // Re-checks every 4 seconds and loads the banner once the check turns true
    Runnable adCheckTask = new Runnable() {
        @Override
        public void run() {
            // Example: if the network is down at setup, adShown stays false. When a later tick
            // sees the network, the banner loads and adShown becomes true, so the ticks after that
            // skip reloading.
            if (!adShown && AdHelper.isNetworkAvailable(getApplicationContext())) {
                AdManager.loadBanner(MyBaseActivityWithAds.this);
            } else if (adShown) {
                AdHelper.isNetworkAvailable(getApplicationContext());
            }

            if (AdHelper.isNetworkAvailable(getApplicationContext())) {
                adShown = true;
            } else {
                adShown = false;
            }

            handler.postDelayed(adCheckTask, 4000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layout) {
        super.setContentView(layout);

        if (adEnabled) {
            AdManager.loadBanner(this);

            // Setting adShown here stops the task's immediate first run from loading a second
            // banner right after the one above.
            if (AdHelper.isNetworkAvailable(getApplicationContext())) {
                adShown = true;
            }
            // The task reposts itself every 4000 ms until onBackPressed or onDestroy removes it.
            handler.post(adCheckTask);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(adCheckTask);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Passing null clears everything on this handler, adCheckTask included, on every back
        // press, even a first press that does not exit.
        handler.removeCallbacksAndMessages(null);

        if (!(this instanceof MyBaseMainActivity)) {
            super.onBackPressed();
        } else {
            if (exitPressed) {
                AdManager.destroy();
                super.onBackPressed();
            } else {
                exitPressed = true;
                Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
                // After 2000 ms the flag resets, so two presses further apart than that each just
                // show the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPressed = false;
                    }
                }, 2000);
            }
        }
    }

    private boolean exitPressed = false;
}
