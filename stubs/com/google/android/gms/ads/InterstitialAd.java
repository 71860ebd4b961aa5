// Stand-in for the Google Mobile Ads SDK's interstitial (see MobileAds): an ad with a unit id
// loads at once, and show writes a line tagged AdStandIn to the log.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = !TextUtils.isEmpty(adUnitId);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("AdStandIn", "AdMob interstitial " + adUnitId + " show");
        loaded = false;
    }
}
