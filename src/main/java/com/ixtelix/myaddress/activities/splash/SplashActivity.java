package com.ixtelix.myaddress.activities.splash;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixtelix.myaddress.activities.main.MainActivity;
import com.ixtelix.myaddress.others.ads_manager.AppOpenManager;
import com.ixtelix.myaddress.others.data_access.RemoteConfigDataAccess;

/**
 * Launcher: shows the app-open ad of a cold start, then opens the home that the remote flags
 * choose. The second new version wins over the first, and the classic screen is the fallback.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
