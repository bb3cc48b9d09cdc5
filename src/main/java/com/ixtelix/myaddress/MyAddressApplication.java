package com.ixtelix.myaddress;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.ixtelix.myaddress.activities.splash.SplashActivity;
import com.ixtelix.myaddress.others.ads_manager.AppOpenManager;
import com.ixtelix.myaddress.others.data_access.RemoteConfigDataAccess;
import com.ixtelix.myaddress.others.data_access.SharedPrefDataAccess;

/**
 * Configures remote config, counts the launch and loads the app-open ad. The ad is shown again
 * whenever the app comes back to the foreground; the cold start is the launcher's.
 */
public class MyAddressApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private int startedActivities = 0;
    private boolean wentToBackground = false;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        RemoteConfigDataAccess.configure();
        SharedPrefDataAccess.incrementLaunchCount(this);
        AppOpenManager.shared(this).loadAd();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The first activity started after every activity stopped means a return from the
        // background, a hot start; the launcher's start is a new launch, whose ad is its own.
        if (startedActivities++ == 0 && wentToBackground && !(activity instanceof SplashActivity)) {
            AppOpenManager.shared(this).showAdIfAvailable(activity, () -> {}, true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A configuration change stops and restarts the activity without leaving the app.
        if (--startedActivities == 0 && !activity.isChangingConfigurations()) {
            wentToBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
