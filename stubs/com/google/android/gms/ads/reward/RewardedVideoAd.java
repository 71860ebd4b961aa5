// Stand-in for the Google Mobile Ads SDK's rewarded video (see MobileAds): an ad with a unit id
// loads at once; show, pause, resume and destroy write a line tagged AdStandIn to the log.
package com.google.android.gms.ads.reward;

import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private String adUnitId;
    private boolean loaded;
    private boolean destroyed;

    public void loadAd(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        loaded = !destroyed && !TextUtils.isEmpty(adUnitId);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        log("show");
        loaded = false;
    }

    public void pause() {
        log("pause");
    }

    public void resume() {
        log("resume");
    }

    public void destroy() {
        log("destroy");
        loaded = false;
        destroyed = true;
    }

    private void log(String call) {
        Log.i("AdStandIn", "AdMob rewarded video " + adUnitId + " " + call);
    }
}
