package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads' MobileAds entry point, which is not served here. There is no ad
 * service to set up or mute, so initialize and setAppMuted do nothing; the rewarded video ad it
 * hands out is the stand-in's own.
 */
public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }

    /**
     * Mutes ad sound when true.
     */
    public static void setAppMuted(boolean mute) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
