/*
 * A process-wide singleton that loads and shows interstitial ads and attaches adaptive banners. A
 * caller passes a user action as a Runnable to checkAndShowAd or showInterstitialIfAvailable. The
 * action runs at once, or, when an ad is shown, from mainAdListener after dismissal or a failed
 * show; dismissal also starts loading the next ad. Whether checkAndShowAd shows an ad depends on
 * shared state: the loaded ad, a failed-load flag, the last dismissal time, and adCounter. That
 * counter cycles from 0 up to the remote ad2 value and is due at 0 or at the remote ad1 value.
 * AppOpenManager reads the dismissal time and resets the counter.
 */
package com.ixtelix.myaddress.others.ads_manager;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixtelix.myaddress.helpers.MainHelpers;
import com.ixtelix.myaddress.others.Constants;
import com.ixtelix.myaddress.others.data_access.RemoteConfigDataAccess;

import java.lang.ref.WeakReference;
import java.util.Date;

public class AdsManager {

    /**
     * This counter value is always due, and increaseAdCounter wraps back to it.
     */
    private final int FIRST_SHOWN_NUMBER = 0;
    /**
     * The minimum number of seconds after the last dismissal before checkAndShowAd may show any
     * interstitial.
     */
    private final int TIME_REQUIRED_TO_PASS_TO_SHOW_INTERSTITIAL_IN_SECONDS = 10;
    /**
     * Once this long has passed since the last dismissal, an ad may show even when the counter is
     * not due.
     */
    private final int TIME_REQUIRED_TO_PASS_TO_SHOW_INTERSTITIAL_BASED_ONLY_ON_TIME_IN_SECONDS = 120;

    private final Context context;
    private static AdsManager instance;
    private InterstitialAd mInterstitialAd;
    /**
     * Set by a failed load and cleared by a successful one; checkAndShowAd uses it to start a new
     * load.
     */
    private boolean isInterstitialFailedToLoad = false;
    /**
     * The caller's pending action while an ad is on screen; it is set just before show() and
     * cleared by mainAdListener after it runs.
     */
    private Runnable adClosure;
    /**
     * Stays null until the first interstitial is dismissed, so "never shown" passes the 10-second
     * gap check but fails the time-only rule.
     */
    private Date interstitialAdLastShownDate;
    private WeakReference<AdsManagerMainActivityCommunicator> adsManagerMainActivityCommunicator;
    /**
     * Starting at 0 lets the first eligible call show an ad right away.
     */
    private int adCounter = FIRST_SHOWN_NUMBER;

    private AdsManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Starts loading the next ad before running the caller's closure. The last-shown time is
     * recorded at dismissal, not at show. An ad that fails to show runs the closure at once.
     */
    final FullScreenContentCallback mainAdListener = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent();
            loadInterstitial();
            // Order matters: the next load starts first, then the caller's action runs, and only
            // then is the dismissal time stamped.
            adClosure.run();
            adClosure = null;
            interstitialAdLastShownDate = new Date();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            // Continue without the ad so the caller's action still runs.
            super.onAdFailedToShowFullScreenContent(adError);
            adClosure.run();
            adClosure = null;
        }
    };

    /**
     * The context from the first call creates the instance; context arguments on later calls are
     * ignored.
     */
    public static AdsManager shared(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);
        }
        return instance;
    }

    /**
     * Removes the banner through the communicator if that object is still alive, and drops the
     * loaded interstitial so no ad is available.
     */
    public void removeAdsFromApp() {
        if (adsManagerMainActivityCommunicator != null) {
            if (adsManagerMainActivityCommunicator.get() != null) {
                adsManagerMainActivityCommunicator.get().removeBannerAd();
            }
        }
        if (mInterstitialAd != null) {
            // Detaching mainAdListener means the dropped ad can no longer run or clear adClosure.
            mInterstitialAd.setFullScreenContentCallback(null);
            mInterstitialAd = null;
        }
    }

    public void enableAdsFromApp() {
        loadInterstitial();
    }

    /**
     * The result arrives asynchronously: success stores the ad and attaches mainAdListener, while
     * failure clears the ad and sets the flag that checkAndShowAd reacts to.
     */
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, Constants.interstitialAdUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@androidx.annotation.NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                isInterstitialFailedToLoad = false;
                // The listener must be attached before show(); without it, dismissal would never
                // run adClosure.
                mInterstitialAd.setFullScreenContentCallback(mainAdListener);
            }

            @Override
            public void onAdFailedToLoad(@androidx.annotation.NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
                isInterstitialFailedToLoad = true;
            }
        });
    }


    /**
     * Shows the interstitial if one is loaded, otherwise runs the closure right away.
     */
    public void showInterstitialIfAvailable(Activity activity, Runnable adClosure) {
        // Unlike checkAndShowAd, this ignores the counter and timing rules and leaves adCounter
        // unchanged.
        if (isInterstitialAdAvailable()) {
            this.adClosure = adClosure;
            mInterstitialAd.show(activity);

        } else {
            adClosure.run();
        }
    }


    /**
     * Advances the ad counter unless it is already at a position where an interstitial is due.
     */
    public void forceIncrementAdCount() {
        // For example, with ad1 = 3, a counter of 2 moves to 3; at 3 or 0 it stays put, so the due
        // ad is not skipped.
        if (!shouldShowInterstitialBasedOnCounter()) {
            increaseAdCounter();
        }
    }

    /**
     * Branches are checked in order, and exactly one runs. For example, with ad1 = 3, ad2 = 5, an
     * ad loaded and the last dismissal 15 s ago: counter 0 shows and becomes 1; counters 1 and 2
     * only advance; 3 shows and becomes 4; 4 becomes 5; 5 wraps to 0. If 130 s had passed at
     * counter 1, the date branch would show the ad and set the counter to 1.
     */
    public void checkAndShowAd(Activity currentActivity, Runnable adClosure) {

        // With no Activity nothing can be shown, so the action runs and the counter is left alone.
        if (currentActivity == null) {
            adClosure.run();
            return;
        } else if (isInterstitialFailedToLoad) {
            increaseAdCounterOnlyIfAdCounterNotCurrentlyAwaitingForInterstitial();
            loadInterstitial();
            adClosure.run();
            return;
        } else if (!isInterstitialAdAvailable()) {
            increaseAdCounterOnlyIfAdCounterNotCurrentlyAwaitingForInterstitial();
            adClosure.run();
            return;
        } else if (!didPassedTimeSinceLastInterstitialShown()) {
            increaseAdCounterOnlyIfAdCounterNotCurrentlyAwaitingForInterstitial();
            adClosure.run();
            return;
        } else if (shouldShowInterstitialBasedOnCounter()) {
            increaseAdCounter();
            this.adClosure = adClosure;
            mInterstitialAd.show(currentActivity);
            return;
        } else if (shouldShowInterstitialBasedOnDate()) {
            resetAdCounterAfterInterstitialShown();
            this.adClosure = adClosure;
            mInterstitialAd.show(currentActivity);
            return;
        } else {
            increaseAdCounter();
            adClosure.run();
        }

    }

    private boolean shouldShowInterstitialBasedOnCounter() {
        // Counter 0 is always due, as is the remote ad1 value. If ad1 is greater than ad2, the
        // counter wraps before it ever reaches ad1.
        return adCounter == RemoteConfigDataAccess.getAd1() || adCounter == FIRST_SHOWN_NUMBER;
    }

    private boolean isCantShowInterstitialBasedOnCounter() {
        return !(adCounter == RemoteConfigDataAccess.getAd1() || adCounter == FIRST_SHOWN_NUMBER);
    }

    private boolean shouldShowInterstitialBasedOnDate() {
        // False before any dismissal, so the time-only rule never triggers the first show.
        return interstitialAdLastShownDate != null && MainHelpers.timeIntervalSince(interstitialAdLastShownDate) >= TIME_REQUIRED_TO_PASS_TO_SHOW_INTERSTITIAL_BASED_ONLY_ON_TIME_IN_SECONDS;
    }

    private boolean didPassedTimeSinceLastInterstitialShown() {
        return interstitialAdLastShownDate == null || MainHelpers.timeIntervalSince(interstitialAdLastShownDate) >= TIME_REQUIRED_TO_PASS_TO_SHOW_INTERSTITIAL_IN_SECONDS;
    }

    private void increaseAdCounterOnlyIfAdCounterNotCurrentlyAwaitingForInterstitial() {
        if (isCantShowInterstitialBasedOnCounter()) {
            increaseAdCounter();
        }
    }

    private void increaseAdCounter() {
        // Comparing with >= means that if the remote ad2 is lowered, a counter already above it
        // still wraps to 0.
        if (adCounter >= RemoteConfigDataAccess.getAd2()) {
            adCounter = FIRST_SHOWN_NUMBER;
        } else {
            adCounter++;
        }

    }

    /**
     * The banner is added hidden and made visible only after a successful load, so a failed load
     * leaves no visible ad.
     */
    public AdView loadAndAddBannerToFrameLayout(FrameLayout parentLayout, Activity activity) {
        final AdView adView = new AdView(activity);
        adView.setAdUnitId(Constants.bannerAdUnitId);
        adView.setAdSize(getBannerSize());
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        parentLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return adView;
    }

    private AdSize getBannerSize() {
        // Determine the screen width (less decorations) to use for the ad
        // width.

        DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
        float dWidthPx = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, which the adaptive size expects; for example, 1080 px at density
        // 2.75 gives 392 dp after truncation.
        int adWidth = (int) (dWidthPx / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    public void setAdsManagerMainActivityCommunicator(AdsManagerMainActivityCommunicator adsManagerMainActivityCommunicator) {
        // Held weakly so the singleton does not keep the Activity alive; removeAdsFromApp checks
        // whether the reference has been cleared.
        this.adsManagerMainActivityCommunicator = new WeakReference<>(adsManagerMainActivityCommunicator);
    }

    private boolean isInterstitialAdAvailable() {
        return mInterstitialAd != null;
    }

    public Date getInterstitialAdLastShownDate() {
        return interstitialAdLastShownDate;
    }

    public void resetAdCounterAfterInterstitialShown() {
        // Sets the counter to 1 rather than 0, so the counter rule waits for ad1 instead of firing
        // on the next call. AppOpenManager calls this too.
        adCounter = 1;
    }

}
