package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAd, which is not served here. A load makes it
 * loaded with no network; showing a loaded ad reports a reward of one through onRewarded and then
 * onRewardedVideoAdClosed, after which it is no longer loaded until the next load. Reports are
 * posted on the main Looper; pause and resume do nothing.
 */
public class RewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
    }

    /**
     * Whether an ad is loaded and can be shown.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows the loaded ad; the stand-in's video is watched to its end at once.
     */
    public void show() {
        if (!loaded) return;
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.onRewarded(new RewardItem(1));
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * Pauses the ad.
     */
    public void pause(Context context) {
    }

    /**
     * Resumes the ad.
     */
    public void resume(Context context) {
    }
}
