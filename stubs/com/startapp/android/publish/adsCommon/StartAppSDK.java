// Stand-in for the StartApp SDK, an ad service that is not rebuilt here: only the members CORESDK
// calls, with no network. See README.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
    static String appId;

    public static void init(Context context, String appId) {
        StartAppSDK.appId = appId;
    }
}
