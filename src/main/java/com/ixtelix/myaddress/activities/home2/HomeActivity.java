/*
 * The second home screen extends the two-page navigation activity with location tracking, ads and
 * permission handling. LocationManager reports back through the communicator interface, and fixes
 * and speeds are forwarded to the qibla and speedo fragments whenever the pager adapter has built
 * them. Location updates stop in onStop. onStart restarts them, or asks for fine-location
 * permission when it is missing. A denied permission leads to a retry dialog or a settings dialog,
 * and the system's answer to the location-off prompt comes back in onActivityResult.
 */
package com.ixtelix.myaddress.activities.home2;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.ResolvableApiException;
import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.activities.home2.navigation.NavigationActivity;
import com.ixtelix.myaddress.helpers.DialogHelper;
import com.ixtelix.myaddress.helpers.SettingsHelper;
import com.ixtelix.myaddress.helpers.VibratorHelper;
import com.ixtelix.myaddress.others.AppRater;
import com.ixtelix.myaddress.others.Constants;
import com.ixtelix.myaddress.others.ads_manager.AdsManager;
import com.ixtelix.myaddress.others.location.LocationManager;
import com.ixtelix.myaddress.others.location.LocationUtils;
import com.ixtelix.myaddress.others.location.communicators.LocationManagerMainActivityCommunicator;

public class HomeActivity extends NavigationActivity implements LocationManagerMainActivityCommunicator {
    
    private LocationManager locationManager;
    private AdView bannerAdView;
    /**
     * Holds the permission state seen at setup. Only onStart changes it, setting it to true once
     * it finds the permission held.
     */
    private boolean lastReportedIsLocationPermissionGranted = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be in place before super.onCreate, because the base class looks up
        // mainViewPager and tabView by id there.
        setContentView(R.layout.activity_home2);
        super.onCreate(savedInstanceState);
        // This is this class's own private initView, separate from the base one run inside
        // super.onCreate. By this point the adapter and tab bar exist.
        initView();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // onStart restarts updates only if the permission is still held.
        locationManager.stopUpdatingLocation();
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        // This check runs on every start, so a permission revoked in settings is requested again.
        if (!LocationUtils.isLocationPermissionGranted(this)) {
            // should GPS request permission from user.
            requestLocationPermission();
        } else if (!lastReportedIsLocationPermissionGranted) {
            // just now was granted
            lastReportedIsLocationPermissionGranted = true;
            locationManager.startUpdatingLocation();
        } else {
            locationManager.startUpdatingLocation();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled, and other codes are ignored.
        switch (requestCode) {
            case Constants.LOCATION_PERMISSION_REQUEST_CODE:
                if (permissions.length == 0) {
                    // empty request
                } else if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // The qibla fragment is told only if the adapter has already built it.
                    if (getAdapter().getQiblaCommunicator() != null) {
                        getAdapter().getQiblaCommunicator().locationPermissionGranted();
                    }
                    locationManager.startUpdatingLocation();
                } else {
                    // permission denied
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        // never ask again
                        showLocationPermissionRequiredFromSettingsDialog();
                    } else {
                        // The system still allows asking, so the dialog offers a retry that calls
                        // requestLocationPermission again.
                        showLocationPermissionRequiredDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location was switched on from the settings prompt of showGoogleMapsResolvable.
        if (requestCode == Constants.LOCATION_OFF_ACTIVITY_RESULT_CODE && resultCode == RESULT_OK) {
            locationManager.startUpdatingLocation();
        }
    }
    
    private void initView() {
        showAppLaunchAlerts();
        setupLocationManager();
        AdsManager.shared(this).loadInterstitial();
        setupBannerView();
    }
    
    private void showAppLaunchAlerts() {
        if (AppRater.shouldShowRateAlert(this)) {
            AppRater.showRateDialog(this);
        }
    }
    
    private void setupLocationManager() {
        // Recorded before updates start so that onStart can tell when the permission has newly
        // become granted.
        lastReportedIsLocationPermissionGranted = LocationUtils.isLocationPermissionGranted(this);
        locationManager = new LocationManager(this);
        locationManager.setLocationManagerMainActivityCommunicator(this);
        locationManager.startUpdatingLocation();
    }
    
    private void setupBannerView() {
        FrameLayout frameLayout = findViewById(R.id.adViewContainer);
        // The returned banner view is kept, and the container comes from the same layout set in
        // onCreate.
        bannerAdView = AdsManager.shared(this).loadAndAddBannerToFrameLayout(frameLayout, this);
    }
    
    @Override
    public void shouldRequestLocationPermission() {
        requestLocationPermission();
    }
    
    @Override
    public void showGoogleMapsResolvable(ResolvableApiException resolvable) {
        try {
            // Shows the system prompt to turn location on. RESULT_OK under
            // LOCATION_OFF_ACTIVITY_RESULT_CODE restarts updates in onActivityResult. If the
            // intent cannot be sent, only the stack trace is printed.
            resolvable.startResolutionForResult(HomeActivity.this, Constants.LOCATION_OFF_ACTIVITY_RESULT_CODE);
        } catch (IntentSender.SendIntentException sendEx) {
            sendEx.printStackTrace();
        }
    }
    
    @Override
    public void locationUpdated(Location location) {
        // Fixes that arrive before the qibla fragment exists are dropped.
        if (getAdapter().getQiblaCommunicator() != null) {
            getAdapter().getQiblaCommunicator().locationUpdated(location);
        }
    }

    @Override
    public void speedUpdated(int speed) {
        System.out.println("Aaa");
        // Speeds are forwarded to the speedo fragment only after the adapter has created it.
        if (getAdapter().getSpeedoCommunicator() != null) {
            getAdapter().getSpeedoCommunicator().currentSpeedUpdated(speed);
        }
    }

    // Actions:
    private void requestLocationPermission() {
        // Only fine location is requested. The code routes the answer to onRequestPermissionsResult.
        ActivityCompat.requestPermissions(
                this,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
                Constants.LOCATION_PERMISSION_REQUEST_CODE);
    }
    
    // Popups:
    private void showLocationPermissionRequiredDialog() {
        // Retry asks for the permission again, and cancel forces an increment of AdsManager's ad
        // count.
        VibratorHelper.vibrate(this, VibratorHelper.WARNING);
        DialogHelper.showAlert(this,
                       R.string.permissionRequired,
                       R.string.permissionRequiredDes,
                       R.string.retry,
                       R.string.cancel,
                       (dialogInterface, i) -> {
                           requestLocationPermission();
                       },
                       (dialogInterface, i) -> {
                           AdsManager.shared(this).forceIncrementAdCount();
                       });
    }
    
    private void showLocationPermissionRequiredFromSettingsDialog() {
        VibratorHelper.vibrate(this, VibratorHelper.WARNING);
        // Settings opens the app's permission screen, and cancel forces an increment of the ad
        // count as the other dialog does.
        DialogHelper.showAlert(this,
                       R.string.permissionRequiredFromSettings,
                       R.string.permissionRequiredFromSettingsDes,
                       R.string.settings,
                       R.string.cancel,
                       (dialogInterface, i) -> {
                           SettingsHelper.openLocationPermissionsAppSettings(this);
                       },
                       (dialogInterface, i) -> {
                           AdsManager.shared(this).forceIncrementAdCount();
                       });
    }
    
}
