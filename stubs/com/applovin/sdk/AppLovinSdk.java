// Stand-in for the AppLovin SDK, an ad service that is not rebuilt here: only the members CORESDK
// calls, with no network. Its ad service hands out an ad on every request. See README.
package com.applovin.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    private static final Map<String, AppLovinSdk> sdks = new HashMap<>();

    private final String sdkKey;
    private AppLovinAd lastAd;

    private AppLovinSdk(String sdkKey) {
        this.sdkKey = sdkKey;
    }

    /**
     * One SDK per key.
     */
    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = sdks.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(sdkKey);
            sdks.put(sdkKey, sdk);
        }
        return sdk;
    }

    public void initializeSdk() {
    }

    /**
     * The stand-in serves its ads itself.
     */
    public AppLovinSdk getAdService() {
        return this;
    }

    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        lastAd = new AppLovinAd();
        listener.adReceived(lastAd);
    }

    public String getSdkKey() {
        return sdkKey;
    }

    /**
     * The ad last handed out, for the interstitial dialog of the stand-in.
     */
    public AppLovinAd getLastAd() {
        return lastAd;
    }
}
