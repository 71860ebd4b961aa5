// Stand-in for the Facebook Audience Network SDK's interstitial (see AdSettings): an ad with a
// placement id loads at once; show and destroy write a line tagged AdStandIn to the log.
package com.facebook.ads;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class InterstitialAd {
    private final String placementId;
    private final String format;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this(placementId, "interstitial");
    }

    InterstitialAd(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    public void loadAd() {
        loaded = !destroyed && !TextUtils.isEmpty(placementId);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        log("show");
        loaded = false;
    }

    public void destroy() {
        log("destroy");
        loaded = false;
        destroyed = true;
    }

    private void log(String call) {
        Log.i("AdStandIn", "Facebook " + format + " " + placementId + " " + call);
    }
}
