// Stand-in for the AppLovin SDK's interstitial dialog (see com.applovin.sdk.AppLovinSdk): it is
// ready once its SDK has handed out an ad that it has not shown; showAndRender writes a line
// tagged AdStandIn to the log.
package com.applovin.adview;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAdDialog {
    private final AppLovinSdk sdk;
    private AppLovinAd shownAd;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public boolean isAdReadyToDisplay() {
        return sdk.getLastAd() != null && sdk.getLastAd() != shownAd;
    }

    public void showAndRender(AppLovinAd ad) {
        Log.i("AdStandIn", "AppLovin interstitial " + sdk.getSdkKey() + " show");
        shownAd = ad;
    }
}
