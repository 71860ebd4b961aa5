// Stand-in for the StartApp SDK's ad (see StartAppSDK): it loads at once when the SDK was started
// with an app id; showAd writes a line tagged AdStandIn to the log.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class StartAppAd {
    private boolean ready;

    public StartAppAd(Context context) {
    }

    public void loadAd() {
        ready = !TextUtils.isEmpty(StartAppSDK.appId);
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        Log.i("AdStandIn", "StartApp interstitial " + StartAppSDK.appId + " show");
        ready = false;
    }
}
