// Stand-in for the Google Mobile Ads SDK (AdMob), an ad service that is not rebuilt here: only the
// members CORESDK calls, with no network. See README.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.util.Map;
import java.util.WeakHashMap;

public class MobileAds {
    private static final Map<Context, RewardedVideoAd> rewardedVideoAds = new WeakHashMap<>();

    public static void initialize(Context context, String applicationId) {
    }

    /**
     * One rewarded video ad per context.
     */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        RewardedVideoAd rewardedVideoAd = rewardedVideoAds.get(context);
        if (rewardedVideoAd == null) {
            rewardedVideoAd = new RewardedVideoAd();
            rewardedVideoAds.put(context, rewardedVideoAd);
        }
        return rewardedVideoAd;
    }
}
