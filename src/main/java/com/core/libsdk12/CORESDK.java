/*
 * Wraps several ad networks (AdMob, Facebook Audience Network, Unity Ads, StartApp, AppLovin)
 * behind one activity-bound object that loads and shows interstitials and rewarded videos, plus a
 * self-built dialog promoting another app. All work runs through one Handler created in the
 * constructor. That Handler fetches the remote config via AdIn, then posts initAd followed by
 * loadAd, and shows the promote dialog once if the time and network checks pass. Each show call
 * rotates which network gets first turn using a counter and a modulus, falls through to the other
 * networks, and then queues a reload. Every ad field starts null and is only set by initAd, so
 * nothing can be shown until the config has loaded.
 */
package com.core.libsdk12;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.RewardedVideoAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;

public class CORESDK {

    private static final boolean DEBUG = false;
    private static final boolean LOGGER = false;
    /**
     * Hours that must pass after AdIn's recorded app time before the promote dialog may open by
     * itself; isCanShowPromtoe turns this into 4 * 60 * 60 * 1000 = 14,400,000 ms.
     */
    private static final int HOURLIVE = 4;
    /**
     * Modulus for the popup rotation: remainder 0 gives Facebook the first turn and remainder 1
     * gives AdMob the first turn.
     */
    private static final int MAINSHOWPOPUP = 2;

    /**
     * Modulus for the video rotation: remainders 0, 1 and 2 give Unity, AdMob and Facebook the
     * first turn.
     */
    private static final int MAINSHOWVIDEO = 3;

    /**
     * Counts showPopup calls. The remainder is read before the increment, so the first call gets
     * remainder 0.
     */
    private int indexShowPopupCurrent = 0;

    /**
     * Counts showVideo calls in the same way as the popup counter; fallbacks into showPopup also
     * advance that counter.
     */
    private int indexShowVideoCurrent = 0;

    private Activity activity;
    /**
     * Created in the constructor and bound to that thread's looper. Every load and show step is
     * posted here, so the constructor must run on a thread that has a Looper, normally the UI
     * thread.
     */
    private Handler handler;
    private Dialog dgFull;

    private InterstitialAd interstitialAdFB;
    private com.google.android.gms.ads.InterstitialAd interstitialAdGG;
    private StartAppAd startAppAd;
    private RewardedVideoAd rewardedVideoAdFB;
    private com.google.android.gms.ads.reward.RewardedVideoAd rewardedVideoAdGG;
    private AppLovinIncentivizedInterstitial appLovinIncentivizedInterstitial;
    private AppLovinInterstitialAdDialog appLovinInterstitialAdDialog;
    /**
     * The last interstitial handed to appLovinAdLoadListener. showPopup passes it to
     * showAndRender; it stays null until the first successful load and keeps the old ad after a
     * failed one.
     */
    private AppLovinAd appLovinAd;

    /**
     * Schedules two delayed tasks on the new Handler. The promote check at 2000 ms runs before
     * loadConfig at 3000 ms, so it sees only what AdIn held before this session's config fetch.
     */
    public CORESDK(Activity activity) {
        this.activity = activity;
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the config fetch, whose success callback is the only path that creates
                // the ad objects.
                loadConfig();
            }
        }, 3000);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // Opens the promote dialog without exit mode only when more than four hours have
                // passed and a network is up.
                if(isCanShowPromtoe()){
                    showPromote();
                }
            }
        }, 2000);

    }

    /**
     * Scales by the horizontal physical dpi: with xdpi 320, 5 becomes round(320 / 160 * 5) = 10
     * px. If reading the metrics throws, the unscaled value is returned.
     */
    private int dpToPx(Context context, int value) {
        int dpValue = value;
        try {
            float d = context.getResources().getDisplayMetrics().xdpi;
            dpValue = Math.round(d / 160.0f * value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpValue;
    }

    /**
     * Creates or initialises each network whose id in the AdIn config is non-empty. Each network
     * sits in its own try, so one failing SDK does not stop the rest. The null guards mean a
     * repeated call keeps existing ad objects. The SDK-wide initialize calls for AdMob, Unity,
     * StartApp and AppLovin run again on every call.
     */
    private void initAd() {
        try {
            // Any failure reading the config lands in the outer catch and skips every network.
            final AdIn.AdNet adNet = AdIn.getInstansce(activity).getAdNet();

            //admob
            try {
                String admob = adNet.getIdAdmob();
                if (!TextUtils.isEmpty(admob))
                    MobileAds.initialize(activity, admob);
            } catch (Exception e){
                e.printStackTrace();
            }

            //popupFB
            try {
                String popupFB = adNet.getIdPopupFB();
                if (interstitialAdFB == null && !TextUtils.isEmpty(popupFB))
                    interstitialAdFB = new InterstitialAd(activity, popupFB);
            } catch (Exception e){
                e.printStackTrace();
            }

            //設定のクリア
            try {
                AdSettings.clearTestDevices();
            } catch (Exception e){
                e.printStackTrace();
            }


            //videoFB
            try {
                String videoFB = adNet.getIdVideoFB();
                if (rewardedVideoAdFB == null && !TextUtils.isEmpty(videoFB))
                    rewardedVideoAdFB = new RewardedVideoAd(activity, videoFB);
            } catch (Exception e){
                e.printStackTrace();
            }

            //popuAdmob
            try {
                String popupAdmob = adNet.getIdPopupAdmob();
                if (interstitialAdGG == null && !TextUtils.isEmpty(popupAdmob)) {
                    interstitialAdGG = new com.google.android.gms.ads.InterstitialAd(activity);
                    interstitialAdGG.setAdUnitId(popupAdmob);
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            //videoadmob
            try {
                String videoadmob = adNet.getIdVideoAdmob();
                if (rewardedVideoAdGG == null && !TextUtils.isEmpty(videoadmob)) {

                    // The AdMob rewarded object is a per-activity singleton with no unit id set
                    // here; loadAd passes getIdVideoAdmob with each request.
                    rewardedVideoAdGG= MobileAds.getRewardedVideoAdInstance(activity);

                }
            } catch (Exception e){
                e.printStackTrace();
            }

            //unity
            try {
                String unityIR = adNet.getIdUnity();
                if (!TextUtils.isEmpty(unityIR))
                    UnityAds.initialize(activity, unityIR, null);
            } catch (Exception e){
                e.printStackTrace();
            }

            //startapp
            try {
                String startApp = adNet.getIdStartApp();
                if (!TextUtils.isEmpty(startApp)) {
                    StartAppSDK.init(activity, startApp);
                    if (startAppAd == null) {
                        startAppAd = new StartAppAd(activity);
                    }
                }

            } catch (Exception e){
                e.printStackTrace();
            }

            //applovin
            try {
                // All three AppLovin calls go through getApplovinSdk, which rebuilds the SDK
                // lookup from the current config on every call.
                if (!TextUtils.isEmpty(adNet.getIdApplovin())) {
                    getApplovinSdk().initializeSdk();
                    if (appLovinInterstitialAdDialog == null) {
                        appLovinInterstitialAdDialog = AppLovinInterstitialAd.create(getApplovinSdk(), activity);
                    }
                    if(appLovinIncentivizedInterstitial == null){
                        appLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial.create(getApplovinSdk());
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the AppLovin instance for the configured key, or null when the key is empty or the
     * lookup throws. Every caller makes this call inside its own try, so a null surfaces as a
     * caught NullPointerException that is only printed.
     */
    private AppLovinSdk getApplovinSdk(){
        try {
            String applovinID = AdIn.getInstansce(activity).getAdNet().getIdApplovin();
            if (!TextUtils.isEmpty(applovinID))
                return AppLovinSdk.getInstance(applovinID, AppLovinSdkUtils.retrieveUserSettings(activity), activity);
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * True only when both hold. For example, with the stored time 5 hours back, the gap is
     * 18,000,000 ms, which exceeds 14,400,000, so the result then depends on isOnline.
     */
    private boolean isCanShowPromtoe() {
        AdIn adIn = AdIn.getInstansce(activity);
        return System.currentTimeMillis() - adIn.getTimeLiveApp() > HOURLIVE * 60 * 60 * 1000L && isOnline();
    }

    /**
     * Posted to the Handler so that it runs after any initAd already queued ahead of it. Each
     * network requests a new ad only when it has none loaded or ready, so calling this after every
     * show does not duplicate pending loads. Networks whose objects are still null are skipped.
     */
    private void loadAd() {
        runUniThead(new Runnable() {
            @Override
            public void run() {
                try {
                    AdIn.AdNet adNet = AdIn.getInstansce(activity).getAdNet();

                    try {
                        // Unity has no per-ad object here, so readiness is restored by
                        // initialising again with the configured id.
                        if (!UnityAds.isReady()) {
                            UnityAds.initialize(activity, adNet.getIdUnity(), null);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        if (interstitialAdGG != null) {
                            if (!interstitialAdGG.isLoaded()) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                interstitialAdGG.loadAd(adRequest);
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        if (rewardedVideoAdGG != null) {
                            if (!rewardedVideoAdGG.isLoaded()) {
                                rewardedVideoAdGG.loadAd(adNet.getIdVideoAdmob(), new AdRequest.Builder().build());
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        if (rewardedVideoAdFB != null) {
                            if (!rewardedVideoAdFB.isAdLoaded()) {
                                rewardedVideoAdFB.loadAd();
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        if (interstitialAdFB != null) {
                            if (!interstitialAdFB.isAdLoaded()) {
                                interstitialAdFB.loadAd();
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }


                    try {
                        if (startAppAd != null) {
                            if (!startAppAd.isReady()) {
                                startAppAd.loadAd();
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }

                    try {
                        if (appLovinInterstitialAdDialog != null) {
                            if (!appLovinInterstitialAdDialog.isAdReadyToDisplay()) {
                                // AppLovin interstitials load through the SDK's ad service rather
                                // than the dialog. The result arrives in appLovinAdLoadListener,
                                // which stores it in appLovinAd for showPopup.
                                getApplovinSdk().getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, appLovinAdLoadListener);
                            }
                        }
                        if(appLovinIncentivizedInterstitial != null && !appLovinIncentivizedInterstitial.isAdReadyToDisplay()){
                            // The preload result is ignored; readiness is checked later through
                            // isAdReadyToDisplay in showVideo.
                            appLovinIncentivizedInterstitial.preload(new AppLovinAdLoadListener() {
                                @Override
                                public void adReceived(AppLovinAd ad) {

                                }

                                @Override
                                public void failedToReceiveAd(int errorCode) {

                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks AdIn to fetch its data. Only success leads to initAd and then loadAd. The order matters
     * because loadAd acts only on objects that initAd created.
     */
    private void loadConfig() {
        AdIn adIn = AdIn.getInstansce(activity);
        adIn.initData(new AdIn.OnListenerAdIn() {
            @Override
            public void onSuccess(){
                // Posted rather than run directly, so that the initAd and loadAd pair runs on the
                // Handler's thread whichever thread AdIn calls back on.
                runUniThead(new Runnable() {
                    @Override
                    public void run() {
                        initAd();
                        loadAd();

                    }
                });

            }

            // A failed fetch is ignored, so the ad fields stay null and only already-ready Unity
            // ads can appear.
            @Override
            public void onError(){}
        });
    }

    /**
     * Holds the views of the promote dialog, built once, so that later calls to showPromote only
     * refill texts, images and button visibility. The app field is the promoted app whose link the
     * icon and Download clicks open.
     */
    private static class HolderAD {
        public TextView titleHeader;
        public ImageView icon;
        public ImageView promte;
        public TextView title;
        public Button btRate;
        public Button btExit;
        public Button btDownload;
        public Button btNo;
        public AdIn.APP app;
    }

    private HolderAD holderADPromote;
    private Dialog dgPromote;

    /**
     * Its only job is to capture each received interstitial; failures leave appLovinAd unchanged.
     */
    private AppLovinAdLoadListener appLovinAdLoadListener = new AppLovinAdLoadListener() {

        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            CORESDK.this.appLovinAd = appLovinAd;
        }

        @Override
        public void failedToReceiveAd(int i) {

        }
    };

    /**
     * Closes the AppLovin rewarded ad as soon as its video finishes, instead of leaving it open
     * for the user to close.
     */
    private AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {

        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
            try {
                if(appLovinIncentivizedInterstitial != null){
                    appLovinIncentivizedInterstitial.dismiss();
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts instead of running inline, so callers on any thread run UI and SDK calls on the
     * Handler's thread; with a null Handler the task is dropped.
     */
    private void runUniThead(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    private void showPromote() {
        showPromote(false);
    }

    /**
     * Builds the full-screen translucent dialog on the first call, fills it from AdIn's current
     * promoted app, sets it up for normal or exit mode, then shows or hides it. Any exception
     * dismisses the dialog.
     */
    private void showPromote(boolean exit) {
        try {
            AdIn.APP app = AdIn.getInstansce(activity).getAppPromte();
            if (app == null) {
                app = AdIn.getInstansce(activity).getAppPromte();
            }

            // The layout is built once and reused, so later calls never rebuild views or
            // listeners.
            if (dgPromote == null) {
                dgPromote = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

                holderADPromote = new HolderAD();
                FrameLayout frameParent = new FrameLayout(activity);
                frameParent.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // A semi-transparent dark backdrop behind the centred content.
                frameParent.setBackgroundColor(Color.parseColor("#90000000"));

                FrameLayout frameChild = new FrameLayout(activity);
                frameChild.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

                LinearLayout linear = new LinearLayout(activity);
                linear.setLayoutParams(new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 1));
                linear.setOrientation(LinearLayout.VERTICAL);
                // The vertical column is centred in the backdrop; the content frame is added to it
                // before the button row, so the app details sit above the buttons.
                frameParent.addView(linear, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

                LinearLayout linearChild = new LinearLayout(activity);
                linearChild.setOrientation(LinearLayout.VERTICAL);
                linearChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

                frameChild.addView(linearChild, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));


                TextView titleHeader = new TextView(activity);
                // One LayoutParams object, giving 5 dp top and bottom margins, is shared by the
                // header and the title text.
                LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                layoutParamsChild.setMargins(0, dpToPx(activity, 5), 0, dpToPx(activity, 5));

                titleHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                titleHeader.setLayoutParams(layoutParamsChild);
                linearChild.addView(titleHeader);
                holderADPromote.titleHeader = titleHeader;

                ImageView ivIcon = new ImageView(activity);
                int sizePx = dpToPx(activity, 120);
                ivIcon.setLayoutParams(new LinearLayout.LayoutParams(sizePx, sizePx, 1));
                linearChild.addView(ivIcon);
                ivIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Reads the holder's app at click time, so the icon opens the app most
                            // recently loaded into the dialog. Before any app is set, the null
                            // field throws and the click only prints the error.
                            String link = holderADPromote.app.link;
                            Utils.openStore(activity, link);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
                holderADPromote.icon = ivIcon;

                TextView tvTitle = new TextView(activity);
                tvTitle.setLayoutParams(layoutParamsChild);
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                linearChild.addView(tvTitle);
                holderADPromote.title = tvTitle;

                ImageView ivPromote = new ImageView(activity);
                ivPromote.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(activity, 180), 1));
                linearChild.addView(ivPromote);
                holderADPromote.promte = ivPromote;

                linear.addView(frameChild, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

                LinearLayout linearButton = new LinearLayout(activity);
                linearButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearButton.setOrientation(LinearLayout.HORIZONTAL);
                Button btRate = new Button(activity);
                btRate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                btRate.setText("Rate");
                linearButton.addView(btRate);
                btRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rate opens the store page for the host app's own package rather than the
                        // promoted app.
                        Utils.openStore(activity, activity.getPackageName());
                    }
                });
                holderADPromote.btRate = btRate;

                Button btExit = new Button(activity);
                btExit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                btExit.setText("Exit");
                linearButton.addView(btExit);
                btExit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Finishes the activity and then ends the whole process.
                        activity.finish();
                        System.exit(0);
                    }
                });
                holderADPromote.btExit = btExit;

                Button btDownload = new Button(activity);
                // This LayoutParams object is shared by Download and NO, so changing it affects
                // both buttons.
                LinearLayout.LayoutParams layoutParamsButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                btDownload.setLayoutParams(layoutParamsButton);
                btDownload.setText("Download");
                linearButton.addView(btDownload);

                btDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String link = null;
                        try {
                            link = holderADPromote.app.link;
                            Utils.openStore(activity, link);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
                holderADPromote.btDownload = btDownload;

                Button btNo = new Button(activity);
                btNo.setLayoutParams(layoutParamsButton);
                btNo.setText("NO");

                btNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Hides the dialog without dismissing it, so the same dialog can be shown
                        // again later.
                        dgPromote.hide();
                    }
                });
                linearButton.addView(btNo);
                linear.addView(linearButton);

                holderADPromote.btNo = btNo;
                dgPromote.setContentView(frameParent);
            }

            // With no promoted app, the views keep whatever the last app put in them, or stay
            // empty.
            if (app != null) {
                holderADPromote.app = app;
                ImageLoader imageLoader = ImageLoader.getInstance();
                if (!TextUtils.isEmpty(app.title) && holderADPromote.title != null)
                    holderADPromote.title.setText(app.title);
                if (!TextUtils.isEmpty(app.icon) && holderADPromote.icon != null) {
                    imageLoader.displayImage(app.icon, holderADPromote.icon);
                }

                if (!TextUtils.isEmpty(app.promote) && holderADPromote.promte != null) {
                    imageLoader.displayImage(app.promote, holderADPromote.promte);
                }
            }

            // Called on every pass, even when there is no app to show.
            AdIn.getInstansce(activity).autoSaveAppPromte();
            // Exit mode swaps NO for Exit. Normal mode hides Exit. Rate and Download stay visible
            // in both modes.
            if (exit) {
                holderADPromote.titleHeader.setText("You Exit?");
                holderADPromote.btRate.setVisibility(View.VISIBLE);
                holderADPromote.btExit.setVisibility(View.VISIBLE);
                holderADPromote.btDownload.setVisibility(View.VISIBLE);
                holderADPromote.btNo.setVisibility(View.GONE);
            } else {
                holderADPromote.titleHeader.setText("Best Free Game For You");
                holderADPromote.btExit.setVisibility(View.GONE);
                holderADPromote.btDownload.setVisibility(View.VISIBLE);
                holderADPromote.btNo.setVisibility(View.VISIBLE);
                holderADPromote.btRate.setVisibility(View.VISIBLE);
            }
            // Exit mode shows the dialog even without an app, so leaving is always offered; a
            // normal call with no app hides it.
            if (app != null || exit) {
                dgPromote.show();
            } else {
                dgPromote.hide();
            }
        } catch (Exception e) {
            // Dismisses, rather than hides, a dialog that may be half-configured.
            e.printStackTrace();
            hidePromote();
        }

    }

    private void hidePromote() {
        if (dgPromote != null) {
            dgPromote.dismiss();
        }
    }

    /**
     * Connecting counts as online. No active network or any exception gives false, because
     * connected is never set to true.
     */
    public boolean isOnline() {
        boolean connected = false;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null
                    && networkInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * Only the Facebook ads and the AdMob rewarded ad are released here; the other networks are
     * not touched. Pending posts are dropped and the promote dialog is dismissed.
     */
    public void onDestroySDK() {
        try {
            // A call within 3 seconds of construction also drops the pending loadConfig, so the
            // ads are never created.
            handler.removeCallbacksAndMessages(null);
            hidePromote();
            if (interstitialAdFB != null) {
                interstitialAdFB.destroy();
            }
            if (rewardedVideoAdFB != null) {
                rewardedVideoAdFB.destroy();
            }
            if(
                    rewardedVideoAdGG != null
                    ) {

                rewardedVideoAdGG.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the AdMob rewarded video is paused; the other networks get no lifecycle call here.
     */
    public void onPauseSDK() {
        try {
            if (rewardedVideoAdGG != null) {
                rewardedVideoAdGG.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Mirrors onPauseSDK by resuming only the AdMob rewarded video.
     */
    public void onResumeSDK() {
        try {
            if (rewardedVideoAdGG != null) {
                rewardedVideoAdGG.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the exit-mode dialog and then tries a video. showVideo is posted, so any ad, or the
     * popup fallback, appears on top of the dialog that is already up.
     */
    public void showExit() {
        showPromote(true);
        showVideo();
    }

    public void showPopup(){
        // The remainder is taken now and captured by the task. For example, the third call has
        // counter 2, so the remainder is 0 and Facebook gets the first turn even though the
        // counter moves on before the task runs.
        final int switchshow = indexShowPopupCurrent % MAINSHOWPOPUP;

        runUniThead(new Runnable() {
            @Override
            public void run() {
                boolean popupSuccess = false;

                //fbpopup
                try {

                    // First pass: only the network chosen by the remainder may show. The second
                    // pair of blocks then lets either network show if the chosen one was not
                    // loaded.
                    if(interstitialAdFB != null && !popupSuccess){
                        if(interstitialAdFB.isAdLoaded() &&
                                switchshow == 0
                                )
                        {
                            popupSuccess = true;
                            interstitialAdFB.show();

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                //admobpopup
                try {

                    if(interstitialAdGG != null && !popupSuccess){

                        if(interstitialAdGG.isLoaded() &&
                                switchshow == 1
                                )
                        {
                            popupSuccess = true;
                            interstitialAdGG.show();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                //fbpopup
                try {

                    // Fallback pass. With remainder 1, AdMob not loaded and Facebook loaded, the
                    // first two blocks are skipped and this one shows Facebook.
                    if(interstitialAdFB != null && !popupSuccess){
                        if(interstitialAdFB.isAdLoaded())
                        {
                            popupSuccess = true;
                            interstitialAdFB.show();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                //admobpopup
                try {

                    if(interstitialAdGG != null && !popupSuccess){
                        if(interstitialAdGG.isLoaded())
                        {
                            popupSuccess = true;
                            interstitialAdGG.show();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                //startapp
                try {
                    if(!popupSuccess && startAppAd != null){
                        if(startAppAd.isReady()){
                            popupSuccess = true;
                            startAppAd.showAd();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                //applinpopup
                try {

                    // Last resort, reached only when all four earlier networks failed or had
                    // nothing ready.
                    if(!popupSuccess && appLovinInterstitialAdDialog != null){

                        if(appLovinInterstitialAdDialog.isAdReadyToDisplay()){
                            // Passes the ad captured by appLovinAdLoadListener, which is null if
                            // no load has yet succeeded.
                            appLovinInterstitialAdDialog.showAndRender(appLovinAd);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Runs whether or not anything was shown, queueing reloads for whatever was
                // consumed.
                loadAd();
            }
        });


        // Advanced on the calling thread right after posting, so rapid calls get distinct
        // remainders even before their tasks run.
        indexShowPopupCurrent += 1;

    }

    public void showVideo(){
        // Remainder 0, 1 or 2 picks Unity, AdMob or Facebook for the first turn. For example, the
        // fifth call has counter 4 and remainder 1, so AdMob goes first. A failure in any block is
        // printed and control moves on to the next network.
        final int switchshow = indexShowVideoCurrent % MAINSHOWVIDEO;

        runUniThead(new Runnable() {
            @Override
            public void run() {
                boolean popupSuccess = false;

                //unityshow
                try {
                    // The Unity readiness check is static, so this block does not depend on initAd
                    // having created anything.
                    if(UnityAds.isReady()){
                        if(switchshow == 0){
                            popupSuccess = true;
                            UnityAds.show(activity);
                        }

                    }
                }catch (Exception e){

                    try {
                        e.printStackTrace();
                    }catch (Exception e1){
                        e1.printStackTrace();
                        return;
                    }


                }

                //admobvideo
                try {
                    // popupSuccess stops later blocks from showing a second ad once one has been
                    // shown.
                    if(rewardedVideoAdGG != null && !popupSuccess){
                        if(rewardedVideoAdGG.isLoaded()){
                            if(switchshow == 1){
                                popupSuccess = true;
                                rewardedVideoAdGG.show();
                            }
                        }
                    }
                }catch (Exception e){


                    try {
                        e.printStackTrace();
                    }catch (Exception e1){
                        e1.printStackTrace();
                        return;
                    }
                }
                
                //**fb
                try {
                    if(rewardedVideoAdFB != null && !popupSuccess){
                        if(rewardedVideoAdFB.isAdLoaded()){
                            if(switchshow == 2){
                                popupSuccess = true;
                                rewardedVideoAdFB.show();
                            }

                        }
                    }
                }catch (Exception e){


                    try {
                        e.printStackTrace();
                    }catch (Exception e1){
                        e1.printStackTrace();
                        return;
                    }


                }

                //unity
                try {
                    // Fallback order after the rotation: Unity, then AdMob, then Facebook, each
                    // shown if ready regardless of the remainder.
                    if(!popupSuccess){
                        if(UnityAds.isReady()){
                            popupSuccess = true;
                            UnityAds.show(activity);
                        }
                    }
                }catch (Exception e){

                    try {
                        e.printStackTrace();
                    }catch (Exception e1){
                        e1.printStackTrace();
                        return;
                    }
                }

                //admob2
                try {
                    if(rewardedVideoAdGG != null && !popupSuccess){
                        if(rewardedVideoAdGG.isLoaded()){
                            popupSuccess = true;
                            rewardedVideoAdGG.show();
                        }
                    }
                }catch (Exception e){

                    try {
                        e.printStackTrace();
                    }catch (Exception e1){
                        e1.printStackTrace();
                        return;
                    }


                }

                //**fb2
                try {
                    if(rewardedVideoAdFB != null && !popupSuccess){
                        if(rewardedVideoAdFB.isAdLoaded()){
                            popupSuccess = true;
                            rewardedVideoAdFB.show();
                        }
                    }
                }catch (Exception e){

                    try {
                        e.printStackTrace();
                    }catch (Exception e1){
                        e1.printStackTrace();
                        return;
                    }


                }

                //applovin2
                try {
                    // AppLovin is tried only after every other video network.
                    if(!popupSuccess && appLovinIncentivizedInterstitial != null){
                        if(appLovinIncentivizedInterstitial.isAdReadyToDisplay() ){
                            popupSuccess = true;
                            // Passes the playback listener so the ad is dismissed when its video
                            // ends.
                            appLovinIncentivizedInterstitial.show(activity, null, appLovinAdVideoPlaybackListener, null);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // With no video shown, falls back to showPopup, which advances the popup counter
                // and runs loadAd itself; otherwise only the reload is queued.
                if(!popupSuccess) {
                    showPopup();
                } else {
                    loadAd();
                }



            }
        });

        // Advanced right after posting, matching showPopup, so the remainder captured above
        // belongs to this call alone.
        indexShowVideoCurrent += 1;
    }




}
