package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd, which is not served here. A load makes it
 * loaded and reports onAdLoaded to its listener with no network; showing a loaded ad reports
 * onAdClosed at once, after which it is no longer loaded until the next load. Reports are posted
 * on the main Looper, so they reach the listener that is set when they are delivered, after the
 * caller's current step.
 */
public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Sets the ad unit id, which the stand-in does not need.
     */
    public void setAdUnitId(String adUnitId) {
    }

    /**
     * Sets the listener.
     */
    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * Loads an ad for the request.
     */
    public void loadAd(AdRequest request) {
        handler.post(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /**
     * Whether an ad is loaded and can be shown.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad; the stand-in's ad closes at once.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }
}
