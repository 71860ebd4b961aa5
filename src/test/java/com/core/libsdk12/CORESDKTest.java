package com.core.libsdk12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CORESDKTest extends SdkTestBase {

    @Test
    public void startLoadsTheConfigThenEachNetwork() throws Exception {
        new CORESDK(activity);
        // Nothing is ready at 2999 ms; one more millisecond and a drained worker later, Unity and
        // the AdMob video are both ready.
        later(2999);
        assertFalse(UnityAds.isReady());

        later(1);
        drainWorker();
        assertTrue(UnityAds.isReady());
        assertTrue(MobileAds.getRewardedVideoAdInstance(activity).isLoaded());
    }

    @Test
    public void promotionShowsTheSavedAppOnceTheAppHasLivedFourHours() throws Exception {
        start();
        // A saved live time five hours back is past the four-hour mark, so the promotion dialog is
        // showing 2000 ms after startup.
        adIn().saveValue("liveapp", System.currentTimeMillis() - 5 * 60 * 60 * 1000L);
        new CORESDK(activity);
        later(2000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Buttons are TextViews too, so the list runs in layout order: title, app title, then the
        // three buttons.
        assertEquals(List.of("Best Free Game For You", "Bundled Game", "Rate", "Download", "NO"), visibleTexts(dialog));
        List<ImageView> images = views(dialog.getWindow().getDecorView(), ImageView.class);
        // Both images load through the image loader off the main thread, hence the polling.
        await(() -> images.get(0).getDrawable() != null && images.get(1).getDrawable() != null);
    }

    @Test
    public void promotionWaitsForFourHoursAndTheNetwork() throws Exception {
        start();
        // Three hours is short of four, so no dialog appears.
        adIn().saveValue("liveapp", System.currentTimeMillis() - 3 * 60 * 60 * 1000L);
        new CORESDK(activity);
        later(2000);
        assertNull(ShadowDialog.getLatestDialog());

        // Now five hours have passed, but with no network there is still no dialog.
        adIn().saveValue("liveapp", System.currentTimeMillis() - 5 * 60 * 60 * 1000L);
        goOffline();
        assertFalse(new CORESDK(activity).isOnline());
        later(2000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void popupAlternatesFacebookAndAdMob() throws Exception {
        CORESDK sdk = start();
        // later(0) runs whatever each call posted to the main looper before the next call is made.
        for (int i = 0; i < 3; i++) {
            sdk.showPopup();
            later(0);
        }
        assertEquals(List.of("Facebook interstitial fb-popup show", "AdMob interstitial admob-popup show",
                "Facebook interstitial fb-popup show"), shown());
    }

    @Test
    public void popupFallsBackToStartAppThenAppLovin() throws Exception {
        // fbs holds only its base id, so no Facebook popup can load and StartApp is used; the
        // second config has no startapps, so it falls to AppLovin.
        download("{\"fbs\":[\"fb-base\"],\"startapps\":[\"sa\"],\"applovins\":[\"al\"]}", "[]");
        start().showPopup();
        later(0);
        download("{\"fbs\":[\"fb-base\"],\"applovins\":[\"al\"]}", "[]");
        start().showPopup();
        later(0);
        assertEquals(List.of("StartApp interstitial sa show", "AppLovin interstitial al show"), shown());
    }

    @Test
    public void videoRotatesUnityAdMobFacebook() throws Exception {
        CORESDK sdk = start();
        // Each call moves on to the next network: Unity, then AdMob, then Facebook.
        for (int i = 0; i < 3; i++) {
            sdk.showVideo();
            later(0);
        }
        assertEquals(List.of("Unity video unity-game show", "AdMob rewarded video admob-video show",
                "Facebook rewarded video fb-video show"), shown());
    }

    @Test
    public void videoFallsBackToAppLovinThenToAPopup() throws Exception {
        download("{\"fbs\":[\"fb-base\",\"fb-popup\"],\"applovins\":[\"al\"]}", "[]");
        start().showVideo();
        later(0);
        assertEquals(List.of("AppLovin rewarded video al show", "AppLovin rewarded video al dismiss"), shown());

        // Without AppLovin no video source is left, so a popup is shown instead; the index is 2
        // because the log still holds the two earlier lines.
        download("{\"fbs\":[\"fb-base\",\"fb-popup\"]}", "[]");
        start().showVideo();
        later(0);
        assertEquals("Facebook interstitial fb-popup show", shown().get(2));
    }

    @Test
    public void exitPromptOffersRateExitDownloadWithAVideoOnTop() throws Exception {
        start().showExit();
        later(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("You Exit?", "Bundled Game", "Rate", "Exit", "Download"), visibleTexts(dialog));
        // The exit prompt also starts a video, the first one in the rotation.
        assertEquals(List.of("Unity video unity-game show"), shown());
    }

    @Test
    public void storeButtonsOpenTheHostAndThePromotedApp() throws Exception {
        start().showExit();
        later(0);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<String> opened = new ArrayList<>();
        // Clicks every button except Exit and records the data of the intent each one started; NO
        // starts none, which gives null.
        for (Button button : views(root, Button.class)) {
            if (!button.getText().toString().equals("Exit")) {
                button.performClick();
                Intent intent = shadowOf(activity).getNextStartedActivity();
                opened.add(button.getText() + " " + (intent == null ? null : intent.getData()));
            }
        }
        // The promoted app's icon opens the same store page as Download.
        views(root, ImageView.class).get(0).performClick();
        opened.add("icon " + shadowOf(activity).getNextStartedActivity().getData());
        assertEquals(List.of("Rate market://details?id=com.core.libsdk12", "Download market://details?id=com.example.bundled",
                "NO null", "icon market://details?id=com.example.bundled"), opened);

        // with no store app, the store's web page
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.core.libsdk12"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        views(root, Button.class).get(0).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void lifecycleReachesTheAdsItNames() throws Exception {
        // Pause and resume reach only the AdMob rewarded video; destroy reaches both Facebook ads
        // and then the AdMob video.
        CORESDK sdk = start();
        sdk.onPauseSDK();
        sdk.onResumeSDK();
        sdk.onDestroySDK();
        assertEquals(List.of("AdMob rewarded video admob-video pause", "AdMob rewarded video admob-video resume",
                "Facebook interstitial fb-popup destroy", "Facebook rewarded video fb-video destroy",
                "AdMob rewarded video admob-video destroy"), shown());
    }

    /**
     * Collects the text of every visible TextView in the dialog, buttons included, in layout
     * order, so hidden views drop out of the assertions.
     */
    private static List<String> visibleTexts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(dialog.getWindow().getDecorView(), TextView.class))
            if (view.getVisibility() == View.VISIBLE)
                texts.add(view.getText().toString());
        return texts;
    }
}
