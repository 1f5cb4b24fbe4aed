package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAdListener, which is not served here: the
 * callbacks of a rewarded video ad. The stand-in's ad reports onRewarded and
 * onRewardedVideoAdClosed (the caller loads the next ad there); the other callbacks are never
 * reported.
 */
public interface RewardedVideoAdListener {

    void onRewardedVideoAdFailedToLoad(int errorCode);

    /**
     * The ad was closed.
     */
    void onRewardedVideoAdClosed();

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoCompleted();

    void onRewardedVideoAdLeftApplication();

    void onRewarded(RewardItem reward);
}
