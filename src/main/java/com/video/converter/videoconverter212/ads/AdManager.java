package com.video.converter.videoconverter212.ads;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.video.converter.videoconverter688.R;

/**
 * Holds one interstitial for the app. showAdThen shows it when it is loaded and runs the callback
 * once it closes; without a loaded ad the callback runs at once.
 */
public class AdManager {
    private static Context appContext;
    private static InterstitialAd interstitialAd;
    private static Activity boundActivity;
    private static ItemEventCallback pendingCallback;

    public static String getAppId(Context context) {
        return context.getString(R.string.ads_app_id);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Requests an interstitial unless one is held already. A closed ad runs the pending callback
     * and requests the next one.
     */
    public static void prepareAds(Activity activity) {
        if (interstitialAd != null) return;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.ads_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                ItemEventCallback callback = pendingCallback;
                pendingCallback = null;
                if (callback != null) callback.onResult(null, 0);
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The activity on which showAdThen shows the interstitial.
     */
    public static void bindActivity(Activity activity) {
        boundActivity = activity;
    }

    public static void showAdThen(ItemEventCallback callback) {
        if (interstitialAd != null && interstitialAd.isLoaded() && boundActivity != null && !boundActivity.isFinishing()) {
            pendingCallback = callback;
            interstitialAd.show();
        } else {
            callback.onResult(null, 0);
        }
    }

    public static void showInterstitial(Activity activity) {
        bindActivity(activity);
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Puts a banner at the bottom of the activity's content, or requests a new ad for the banner
     * already there.
     */
    public static void loadBanner(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdView adView = content.findViewWithTag(AdView.class);
        if (adView == null) {
            adView = new AdView(activity);
            adView.setTag(AdView.class);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(activity.getString(R.string.ads_banner_id));
            content.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Lets go of the bound activity and of a callback still waiting for an ad.
     */
    public static void release() {
        boundActivity = null;
        pendingCallback = null;
    }

    public static void destroy() {
        release();
        interstitialAd = null;
    }
}
