// Stand-in for an AppLovin ad (see AppLovinSdk): it carries nothing.
package com.applovin.sdk;

public class AppLovinAd {
}
