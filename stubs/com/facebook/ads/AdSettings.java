// Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: only the
// members CORESDK calls, with no network. See README.
package com.facebook.ads;

public class AdSettings {

    public static void clearTestDevices() {
    }
}
