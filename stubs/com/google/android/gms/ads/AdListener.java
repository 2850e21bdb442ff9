package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad listener; the stand-in ads never call it, as no ad is ever shown.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
