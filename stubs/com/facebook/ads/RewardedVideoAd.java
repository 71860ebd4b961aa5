// Stand-in for the Facebook Audience Network SDK's rewarded video (see AdSettings): it behaves as
// the interstitial stand-in does.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends InterstitialAd {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId, "rewarded video");
    }
}
