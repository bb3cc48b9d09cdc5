/*
 * Drives interstitials and the app-open ad through a launched HomeActivity and the launcher. Time
 * and broken ads are faked by writing the managers' private fields. showsAd probes interstitials,
 * and the app-open checks read the last-shown date in shared preferences, where 0 means never
 * shown.
 */
package com.ixtelix.myaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixtelix.myaddress.activities.home.HomeActivity;
import com.ixtelix.myaddress.activities.splash.SplashActivity;
import com.ixtelix.myaddress.others.ads_manager.AdsManager;
import com.ixtelix.myaddress.others.ads_manager.AppOpenManager;
import com.ixtelix.myaddress.others.data_access.SharedPrefDataAccess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * The interstitial cadence (remote defaults: due at 0 and 3, wrapping after 6) and the app-open ad.
 */
public class AdsTest extends AppTestBase {

    /**
     * Whether the action waited for an interstitial; it runs either way.
     */
    private static boolean showsAd(HomeActivity home) {
        boolean[] ran = {false};
        AdsManager.shared(home).checkAndShowAd(home, () -> ran[0] = true);
        // Read before idling: if the action already ran, nothing held it back; if it only runs
        // once the looper drains, an ad was shown first and its dismissal ran it.
        boolean ranAtOnce = ran[0];
        idle();
        assertTrue(ran[0]);
        return !ranAtOnce;
    }

    /**
     * As if the last interstitial had been shown that many seconds ago.
     */
    private void lastInterstitialShownAgo(long seconds) throws Exception {
        // The date is private to the shared manager, so it is set by reflection; moving it back is
        // how these tests pass time without waiting.
        Field lastShown = AdsManager.class.getDeclaredField("interstitialAdLastShownDate");
        lastShown.setAccessible(true);
        lastShown.set(AdsManager.shared(app), new Date(System.currentTimeMillis() - seconds * 1000));
    }

    private NetworkInfo online;

    private void setNetwork(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept on first use, so switching back on restores it.
        if (online == null) online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(connected ? online : null);
    }

    @Test
    public void interstitialsAreDueAtZeroAndAd1AndTheCountWrapsAfterAd2() throws Exception {
        // The cold start's app-open ad sets the count to 1.
        HomeActivity home = launch(HomeActivity.class).get();
        // Calls at counts 1 and 2 are not due; the one at 3 is.
        assertFalse(showsAd(home));
        assertFalse(showsAd(home));
        assertTrue(showsAd(home));
        // Pushes the last show past the 10-second gap, so the ad due at 0 is judged by the count
        // alone.
        lastInterstitialShownAgo(11);
        // Counts 4 to 6 pass, then the count wraps to 0, which is due.
        assertFalse(showsAd(home));
        assertFalse(showsAd(home));
        assertFalse(showsAd(home));
        assertTrue(showsAd(home));
    }

    @Test
    public void aDueInterstitialWaitsTenSecondsAfterTheLastOne() throws Exception {
        HomeActivity home = launch(HomeActivity.class).get();
        showsAd(home);
        showsAd(home);
        assertTrue(showsAd(home));
        for (int count = 4; count <= 6; count++) assertFalse(showsAd(home));
        // Due at 0, but too soon: the count stays due.
        assertFalse(showsAd(home));
        // Still within the gap, so this call again finds the count due and again shows nothing.
        assertFalse(showsAd(home));
        // Exactly ten seconds is enough: the gap is inclusive.
        lastInterstitialShownAgo(10);
        assertTrue(showsAd(home));
    }

    @Test
    public void after120SecondsAnInterstitialShowsByTimeAlone() throws Exception {
        HomeActivity home = launch(HomeActivity.class).get();
        // At count 1 nothing is due, and 119 seconds is one short of the time limit.
        lastInterstitialShownAgo(119);
        assertFalse(showsAd(home));
        lastInterstitialShownAgo(120);
        assertTrue(showsAd(home));
        lastInterstitialShownAgo(11);
        // The count restarted at 1, so the next is due at 3 again.
        assertFalse(showsAd(home));
        assertFalse(showsAd(home));
        assertTrue(showsAd(home));
    }

    @Test
    public void anInterstitialThatFailsToShowStillRunsTheAction() throws Exception {
        HomeActivity home = launch(HomeActivity.class).get();
        showsAd(home);
        showsAd(home);
        // The ad due at 3 fails to show, as one already shown does.
        InterstitialAd shown = new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown.", "com.google.android.gms.ads"));
            }
        };
        Field listener = AdsManager.class.getDeclaredField("mainAdListener");
        listener.setAccessible(true);
        // The fake reports its failure to the callback held in the manager's private field.
        shown.setFullScreenContentCallback((FullScreenContentCallback) listener.get(AdsManager.shared(app)));
        Field ad = AdsManager.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        ad.set(AdsManager.shared(app), shown);
        // The check is the assertion inside showsAd that the action ran despite the failure; its
        // result is not used.
        showsAd(home);
    }

    @Test
    public void aFailedLoadRunsTheActionAndLoadsAgain() {
        setNetwork(false);
        HomeActivity home = launch(HomeActivity.class).get();
        // With no ad to show, the action runs at once.
        assertFalse(showsAd(home));
        setNetwork(true);
        // Back online, the next call still runs at once, and the one after it shows an ad.
        assertFalse(showsAd(home));
        assertTrue(showsAd(home));
    }

    @Test
    public void theAppOpenAdShowsOnAColdStartOnceItLoadsAndOnReturnFromTheBackground() throws Exception {
        // The launcher is created while the application's load is still pending; the ad shows
        // once it loads, with no wait.
        grantLocation();
        assertFalse(AppOpenManager.shared(app).isAdAvailable());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // A nonzero date before any wait has run shows that the ad came up as soon as it loaded.
        long coldStartAd = SharedPrefDataAccess.getLastAppOpenAdShownDate(app);
        assertNotEquals(0, coldStartAd);
        ActivityController<? extends Activity> home = startHome(splash);
        // The end of the wait opens the home no second time.
        shadowOf(Looper.getMainLooper()).idleFor(AD_LOAD_WAIT);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Stopping every activity and then starting one again is what the application treats as a
        // return from the background.
        home.pause().stop();
        // The pause makes the second show's date, in milliseconds, differ from the cold start's.
        Thread.sleep(2);
        home.restart().resume();
        idle();
        assertTrue(SharedPrefDataAccess.getLastAppOpenAdShownDate(app) > coldStartAd);
    }

    @Test
    public void offlineTheColdStartOpensTheHomeAfterTheWaitWithNoAd() throws Exception {
        // A new process's start while offline: the application's load fails.
        setNetwork(false);
        // Dropping the shared manager makes the next call build a fresh one, whose load runs while
        // offline.
        setStatic(AppOpenManager.class, "instance", null);
        AppOpenManager.shared(app).loadAd();
        Robolectric.buildActivity(SplashActivity.class).setup();
        idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(AD_LOAD_WAIT);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, SharedPrefDataAccess.getLastAppOpenAdShownDate(app));
    }

    @Test
    public void aSecondLauncherStartInTheSameProcessShowsTheAdOnce() throws Exception {
        launch(HomeActivity.class).pause().stop().destroy();
        // The user backs out of the home and taps the launcher again a minute later.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("lastAppOpenAdShownDate", System.currentTimeMillis() - 61000).apply();
        int[] shows = {0};
        Field ad = AppOpenManager.class.getDeclaredField("appOpenAd");
        ad.setAccessible(true);
        // A counting subclass replaces the loaded ad and still runs the real show.
        ad.set(AppOpenManager.shared(app), new AppOpenAd() {
            @Override
            public void show(Activity activity) {
                shows[0]++;
                super.show(activity);
            }
        });
        launch(HomeActivity.class);
        // One show, the launcher's own: the application skips the launcher when it handles a
        // return from the background.
        assertEquals(1, shows[0]);
    }

    @Test
    public void aColdStartWithin60SecondsOfTheLastAppOpenAdSkipsIt() {
        // A show just now puts this cold start inside the 60-second gap.
        SharedPrefDataAccess.setLastAppOpenAdShownDate(app);
        long lastAd = SharedPrefDataAccess.getLastAppOpenAdShownDate(app);
        launch(HomeActivity.class);
        assertEquals(lastAd, SharedPrefDataAccess.getLastAppOpenAdShownDate(app));
    }

    @Test
    public void aColdStartWithin30SecondsOfAnInterstitialSkipsTheAppOpenAd() throws Exception {
        // An interstitial 29 seconds ago is inside the 30-second gap, so no app-open ad is shown.
        lastInterstitialShownAgo(29);
        launch(HomeActivity.class);
        assertEquals(0, SharedPrefDataAccess.getLastAppOpenAdShownDate(app));
    }
}
