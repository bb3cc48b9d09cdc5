/*
 * Loads and shows a single app-open ad, reached through a lazily created shared instance. loadAd
 * skips the request while it holds an ad loaded less than four hours ago. A successful load stamps
 * the load time and runs the optional closure set by setOnLoadAdClosure. showAdIfAvailable runs
 * the caller's Runnable either at once or after the ad is dismissed or fails to show, and then
 * starts the next load. On cold starts it holds the ad back for 60 s after the last app-open
 * dismissal, and also shortly after an interstitial.
 */
package com.ixtelix.myaddress.others.ads_manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.ixtelix.myaddress.helpers.MainHelpers;
import com.ixtelix.myaddress.others.Constants;
import com.ixtelix.myaddress.others.data_access.SharedPrefDataAccess;

import java.util.Date;

public class AppOpenManager {

    private final Context context;
    private AppOpenAd appOpenAd = null;
    /**
     * This field is static, so it is shared by every instance, including any made through the
     * public constructor instead of shared().
     */
    private static boolean isShowingAd = false;
    /**
     * Epoch milliseconds of the last successful load; it is 0 before any load.
     */
    private long loadTime = 0L;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final int TIME_REQUIRED_TO_PASS_TO_SHOW_APP_OPEN_IN_SECONDS = 60;//Seconds
    private static AppOpenManager instance;
    private Runnable appOpenAdLoadClosure;

    public static AppOpenManager shared(Context context) {
        if (instance == null) {
            instance = new AppOpenManager(context);
        }
        return instance;
    }

    public AppOpenManager(Context context) {
        this.context = context.getApplicationContext();
    }


    public void loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        loadTime = (new Date()).getTime();
                        appOpenAd = ad;
                        if (appOpenAdLoadClosure != null) {
                            appOpenAdLoadClosure.run();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                context, Constants.openAppAdUnitId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        // loadTime of 0 is never reached here without an ad, because appOpenAd must be non-null
        // first.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // Four hours is 14,400,000 ms. An ad loaded 14,399,999 ms ago is still usable; one loaded
        // exactly 14,400,000 ms ago is not.
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void showAdIfAvailable(Activity activity, Runnable closure, boolean isHotStart) {
        // On cold starts only, the ad is skipped within 60,000 ms of the stored last dismissal.
        // Hot starts bypass both time checks, and these early returns do not start a load.
        if (!isHotStart && System.currentTimeMillis() - SharedPrefDataAccess.getLastAppOpenAdShownDate(context) < TIME_REQUIRED_TO_PASS_TO_SHOW_APP_OPEN_IN_SECONDS * 1000) {
            closure.run();
            return;
        }
        // The activity here only matters if AdsManager does not exist yet, since that class keeps
        // the application context.
        Date interstitialLastDate = AdsManager.shared(activity).getInterstitialAdLastShownDate();
        if (!isHotStart && interstitialLastDate != null
                && MainHelpers.timeIntervalSince(interstitialLastDate) <= 30) {
            closure.run();
            return;
        }
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            SharedPrefDataAccess.setLastAppOpenAdShownDate(context);
                            appOpenAd = null;
                            isShowingAd = false;
                            closure.run();
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // Continue without the ad so the caller is not left waiting.
                            appOpenAd = null;
                            isShowingAd = false;
                            closure.run();
                            loadAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // isShowingAd is set when the ad actually appears, not when show() is
                            // called.
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(activity);
            // Treats the app-open ad like an interstitial for the counter, so the next
            // counter-based interstitial waits for ad1.
            AdsManager.shared(context).resetAdCounterAfterInterstitialShown();


        } else {
            closure.run();
            // Starts a load when no ad could be shown, so a later call may find one.
            loadAd();
        }
    }

    public void setOnLoadAdClosure(Runnable appOpenAdLoad) {
        // Replaces any earlier closure, which then runs on every later successful load until it is
        // replaced.
        this.appOpenAdLoadClosure = appOpenAdLoad;
    }

}
