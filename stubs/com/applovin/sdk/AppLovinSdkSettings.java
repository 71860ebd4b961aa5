// Stand-in for the AppLovin SDK's settings (see AppLovinSdk): it carries nothing.
package com.applovin.sdk;

public class AppLovinSdkSettings {
}
