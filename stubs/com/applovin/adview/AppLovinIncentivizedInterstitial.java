// Stand-in for the AppLovin SDK's rewarded video (see com.applovin.sdk.AppLovinSdk): preload makes
// it ready; show writes a line tagged AdStandIn to the log and plays the video through the
// listener at once; dismiss writes such a line too.
package com.applovin.adview;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinIncentivizedInterstitial {
    private final AppLovinSdk sdk;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public static AppLovinIncentivizedInterstitial create(AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(sdk);
    }

    public void preload(AppLovinAdLoadListener listener) {
        ad = new AppLovinAd();
        listener.adReceived(ad);
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Activity activity, Object rewardListener, AppLovinAdVideoPlaybackListener playbackListener, Object clickListener) {
        log("show");
        AppLovinAd shown = ad;
        ad = null;
        playbackListener.videoPlaybackBegan(shown);
        playbackListener.videoPlaybackEnded(shown, 100, true);
    }

    public void dismiss() {
        log("dismiss");
    }

    private void log(String call) {
        Log.i("AdStandIn", "AppLovin rewarded video " + sdk.getSdkKey() + " " + call);
    }
}
