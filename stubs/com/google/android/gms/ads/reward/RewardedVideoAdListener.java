package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' RewardedVideoAdListener, which is not served here: the
 * callbacks of a rewarded video ad, under the names the callers implement. The stand-in's ad
 * reports onRewarded and N0 (closed: the caller loads the next ad there); the other callbacks
 * are never reported.
 */
public interface RewardedVideoAdListener {

    void onRewardedVideoAdFailedToLoad(int errorCode);

    /**
     * The ad was closed.
     */
    void N0();

    void Q();

    void S0();

    void T();

    void T0();

    void a1();

    void onRewarded(RewardItem reward);
}
