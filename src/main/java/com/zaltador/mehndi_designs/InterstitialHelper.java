/*
 * Keeps static ad state and helpers shared across activities: one cached interstitial ad, a list
 * of popup drawables, a network check, and a launcher for two promotional web pages.
 * loadInterstitialAd requests an ad and stores it on success; the callbacks clear it after it is
 * dismissed or fails to show, and showInterstitialAd either shows the cached ad or, when none is
 * cached, starts a new load. openPromotion relies on appContext, so the constructor must have run
 * before it is called.
 */
package com.zaltador.mehndi_designs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class InterstitialHelper {

    /**
     * Null until a load succeeds and again after the ad is dismissed, fails to show, or fails to
     * load; showLoadedAd uses this to choose between showing and reloading.
     */
    public static com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * Three minutes (180000 ms) and five minutes (300000 ms); neither value is read in this class.
     */
    public static long adLoadIntervalMs = 3 * 60 * 1000;
    public static long adShowIntervalMs = 5 * 60 * 1000;
    /**
     * Set by each constructor call, so the most recently created InterstitialHelper decides the
     * context used for promotions.
     */
    public static Context appContext;

    public static ArrayList<Integer> popupAdDrawables = new ArrayList<>(
        Arrays.asList(
                R.drawable.popup_ad_0,
                R.drawable.popup_ad_1,
                R.drawable.popup_ad_2,
                R.drawable.popup_ad_3
        )
    );

    private static String gamezopUrl = "https://www.gamezop.com/?id=YOUR_GAMEZOP_ID";
    private static String quizzopUrl = "https://quizzop.com/?id=YOUR_QUIZZOP_ID";


    public InterstitialHelper(Context context) {
        appContext = context;
    }

    /**
     * Picks an index from 0 to size minus one, so with the four entries it returns one of the four
     * drawables; an empty list would make nextInt throw.
     */
    public static int getRandomPopupAd() {
        Random random = new Random();
        return popupAdDrawables.get(random.nextInt(popupAdDrawables.size()));
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        // Returns false when no network is active or the active one is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private static boolean isChromeInstalled() {
        try {
            // Looks up the browser package by name; NameNotFoundException means it is absent,
            // which maps to false.
            appContext.getPackageManager().getPackageInfo("com.android.chrome", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void loadInterstitialAd(Activity activity){
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous: this returns at once and interstitialAd is only set later in
        // onAdLoaded, so a show right after a load may still find no ad.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity, activity.getString(R.string.full_screen), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        App.log(adError.getMessage());
                        interstitialAd = null;
                        App.log(
                                "onAdFailedToLoad() with error: "+ String.format("domain: %s, code: %d, message: %s", adError.getDomain(), adError.getCode(), adError.getMessage()));
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        interstitialAd = ad;
                        App.log("onAdLoaded");
                        // Attaching these callbacks clears the cache once the ad is used, forcing
                        // the next showInterstitialAd to load a fresh one.
                        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                interstitialAd = null;
                                App.log("The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                App.log("The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                App.log("The ad was shown.");
                            }
                        });
                    }
                });
    }

    public static void openPromotion(boolean isQuizzop) {

        try {
            CustomTabsIntent customTabsIntent;
            // Both branches build the same Custom Tab with toolbar colour and slide animations;
            // the only difference is that the installed browser's package is pinned on the intent.
            if (isChromeInstalled()) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.parseColor("#e85b9d"));
                builder.setStartAnimations(appContext, R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                builder.setExitAnimations(appContext, R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                customTabsIntent = builder.build();
                customTabsIntent.intent.setPackage("com.android.chrome");
                // setFlags replaces any flags already on the intent with NEW_TASK, which launching
                // from a non-Activity context such as appContext requires.
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customTabsIntent.launchUrl(appContext, Uri.parse(isQuizzop ? quizzopUrl : gamezopUrl));
            } else {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(Color.parseColor("#e85b9d"));
                builder.setStartAnimations(appContext, R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
                builder.setExitAnimations(appContext, R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
                customTabsIntent = builder.build();
                customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                customTabsIntent.launchUrl(appContext, Uri.parse(isQuizzop ? quizzopUrl : gamezopUrl));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showInterstitialAd(Activity activity) {
        showLoadedAd(activity);
    }

    private static void showLoadedAd(Activity activity){
        // When no ad is cached, this call starts a load but shows nothing now; a later call shows
        // the ad if it has loaded by then.
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        } else {
            loadInterstitialAd(activity);
            App.log("Ad did not load");
        }
    }
}
