/*
 * Main-screen base that sets up the Mobile Ads SDK and AdManager on creation, shows an
 * interstitial right away, and releases AdManager when destroyed.
 */
package com.video.converter.videoconverter212.ads;

import android.os.Bundle;

import com.google.android.gms.ads.MobileAds;

public abstract class MyBaseMainActivity extends MyBaseActivityWithAds {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, AdManager.getAppId(getApplicationContext()));
        AdManager.init(getApplicationContext());
        AdManager.prepareAds(this);
        AdManager.showInterstitial(this);

    }

    @Override
    protected void onDestroy() {
        AdManager.destroy();
        super.onDestroy();
    }
}
