// Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: only the members CORESDK
// calls, with no network. It is ready once initialised with a game id; show writes a line tagged
// AdStandIn to the log and leaves it unready until initialised again. See README.
package com.unity3d.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

public class UnityAds {
    private static String gameId;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, Object listener) {
        UnityAds.gameId = gameId;
        ready = !TextUtils.isEmpty(gameId);
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        Log.i("AdStandIn", "Unity video " + gameId + " show");
        ready = false;
    }
}
