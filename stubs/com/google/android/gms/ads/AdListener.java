package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener, which is not served here: the callbacks an ad
 * reports to. Callers override the ones they need; the rest do nothing.
 */
public abstract class AdListener {

    /**
     * The ad was closed.
     */
    public void onAdClosed() {
    }

    /**
     * The ad was loaded.
     */
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
