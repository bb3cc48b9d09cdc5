package com.ixtelix.myaddress.activities.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtelix.myaddress.activities.main.MainActivity;
import com.ixtelix.myaddress.others.ads_manager.AppOpenManager;
import com.ixtelix.myaddress.others.data_access.RemoteConfigDataAccess;

/**
 * Launcher: shows the app-open ad of a cold start, then opens the home that the remote flags
 * choose. The second new version wins over the first, and the classic screen is the fallback.
 */
public class SplashActivity extends AppCompatActivity {

    // How long a cold start waits for an app-open ad that is still loading.
    private static final long AD_LOAD_WAIT_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppOpenManager.shared(this).isAdAvailable()) {
            showAdThenOpenHome();
            return;
        }
        // The application's load may still be pending: the ad shows as soon as it loads, or the
        // home opens without it after the wait (a failed load runs no closure).
        AppOpenManager.shared(this).setOnLoadAdClosure(this::showAdThenOpenHome);
        handler.postDelayed(this::showAdThenOpenHome, AD_LOAD_WAIT_MILLIS);
    }

    /**
     * Runs once, on whichever comes first of the ad's load and the end of the wait.
     */
    private void showAdThenOpenHome() {
        handler.removeCallbacksAndMessages(null);
        AppOpenManager.shared(this).setOnLoadAdClosure(null);
        AppOpenManager.shared(this).showAdIfAvailable(this, this::openHome, false);
    }

    private void openHome() {
        Class<?> home;
        if (RemoteConfigDataAccess.getIsNewVer2Activated())
            home = com.ixtelix.myaddress.activities.home2.HomeActivity.class;
        else if (RemoteConfigDataAccess.getIsNewVerActivated())
            home = com.ixtelix.myaddress.activities.home.HomeActivity.class;
        else
            home = MainActivity.class;
        startActivity(new Intent(this, home));
        finish();
    }
}
