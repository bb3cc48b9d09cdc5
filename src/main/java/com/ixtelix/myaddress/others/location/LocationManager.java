/*
 * Tracks the device position through the fused location provider and forwards each fix and a
 * derived speed to a weakly held activity communicator. startUpdatingLocation checks permission
 * and location settings before it registers mLocationCallback. That callback keeps currentLocation
 * and computes speed against the previous fix. stopUpdatingLocation unregisters and saves the last
 * fix to SharedPrefDataAccess, which getCurrentOrLastCachedLocationIfAvailable falls back to.
 * Without a communicator set, permission prompts, settings dialogs and updates never reach the UI.
 */
package com.ixtelix.myaddress.others.location;

import android.content.Context;
import android.location.Location;
import android.widget.Toast;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.ixtelix.myaddress.others.data_access.SharedPrefDataAccess;
import com.ixtelix.myaddress.others.location.communicators.LocationManagerMainActivityCommunicator;

import java.lang.ref.WeakReference;

public class LocationManager {

    private final Context context;

    /**
     * The same instance is passed to requestLocationUpdates and removeLocationUpdates, so
     * registering and unregistering match.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Only the first fix of a batch is used, and any later ones in the same result are
            // ignored.
            Location locationUpdate = locationResult.getLocations().get(0);
            if (locationUpdate == null) return;
            // Speed is computed before currentLocation is replaced, so the previous fix is still
            // available as oldLocation.
            updateSpeed(locationUpdate, currentLocation);
            currentLocation = locationUpdate;
            if (locationManagerMainActivityCommunicator != null && locationManagerMainActivityCommunicator.get() != null)
                locationManagerMainActivityCommunicator.get().locationUpdated(currentLocation);
        }
    };

    /**
     * Held weakly so this manager does not keep an activity alive; every use checks both the
     * reference and its target for null.
     */
    private WeakReference<LocationManagerMainActivityCommunicator> locationManagerMainActivityCommunicator;

    private Location currentLocation;

    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationClient;

    public LocationManager(Context context) {
        // Keeps the application context, so the fused client and settings client never hold an
        // activity.
        this.context = context.getApplicationContext();
        initManager();
    }

    private void initManager(){
        mLocationRequest = LocationRequest.create();
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // startUpdatingLocation builds its settings check from this request, so the device
        // settings must satisfy high-accuracy priority.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    //region Activity Connection
    public void setLocationManagerMainActivityCommunicator(LocationManagerMainActivityCommunicator mainActivityCommunicationClass) {
        this.locationManagerMainActivityCommunicator = new WeakReference<>(mainActivityCommunicationClass);
    }
    //endregion

    //region Location Updates
    public void startUpdatingLocation() {
        if (mFusedLocationClient != null){
            // Unregistering first means repeated calls leave at most one registration of
            // mLocationCallback.
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }

        // Without fine location permission nothing is registered and the activity is asked to
        // request it; this method has to be called again to start updates afterwards.
        if (!LocationUtils.isLocationPermissionGranted(context)){
            if (locationManagerMainActivityCommunicator != null && locationManagerMainActivityCommunicator.get() != null)
                locationManagerMainActivityCommunicator.get().shouldRequestLocationPermission();
            return;
        }
        System.out.println("ALLOO");

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(context).checkLocationSettings(builder.build());

        // The settings check is asynchronous, and getResult rethrows a failure as ApiException, so
        // updates are requested only after the settings are reported as satisfied.
        task.addOnCompleteListener(completedTask -> {
            try {
                completedTask.getResult(ApiException.class);
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
            } catch (ApiException exception) {
                switch (exception.getStatusCode()) {
                    // Location settings are not satisfied. But could be fixed by showing the
                    // user a dialog.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Cast to a resolvable exception.
                        try {
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            // Let the activity show the resolution dialog.
                            if (locationManagerMainActivityCommunicator != null && locationManagerMainActivityCommunicator.get() != null)
                                locationManagerMainActivityCommunicator.get().showGoogleMapsResolvable(resolvable);
                        } catch (ClassCastException e) {
                            // Ignore, should be an impossible error.
                        }
                        break;

                    // No dialog can fix this case, so the user gets a long Arabic toast asking
                    // them to turn on location services; any other status code is ignored.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Toast.makeText(context,"لم يتم تحديد الموقع, تأكد من تفعيل خدمات الموقع من الاعدادات.", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        });
    }

    public void stopUpdatingLocation() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        // Keeps the last fix for getCurrentOrLastCachedLocationIfAvailable once updates stop.
        cacheCurrentLocationIfAvailable();
    }
    //endregion

    //region Locations
    public Location currentLocationIfAvailable(){return currentLocation;}

    /**
     * Falls back in order to the live fix from the callback, then the provider's last known
     * location, then the coordinates saved in preferences; it returns null only when all three are
     * missing.
     */
    public Location getCurrentOrLastCachedLocationIfAvailable(){
        Location currentLocation = currentLocationIfAvailable();
        if (currentLocation != null) return currentLocation;

        currentLocation = locationManagerCachedLocationIfAvailable();
        if (currentLocation != null) return  currentLocation;

        currentLocation = sharedPrefCachedLocationIfAvailable();
        if (currentLocation != null) return  currentLocation;

        return null;
    }

    Location locationManagerCachedLocationIfAvailable(){
        if (mFusedLocationClient == null) return null;

        Task<Location> location = mFusedLocationClient.getLastLocation();
        // The task is checked once and never awaited, so this gives a location only if the task is
        // already complete at the moment of the call, and even then the result may be null.
        if (!location.isComplete()) return null;
        else return location.getResult();
    }

    Location sharedPrefCachedLocationIfAvailable(){
        return SharedPrefDataAccess.getCachedLocationIfAvailable(context);
    }

    void cacheCurrentLocationIfAvailable(){
        Location location = currentLocationIfAvailable();
        if (location != null)
            SharedPrefDataAccess.setCachedLocation(context, location);
    }
    //endregion

    //region Speed
    private void updateSpeed(Location location, Location oldLocation) {
        double speedKMH = -1;
        // Example: a reported 5 m/s becomes 18 km/h. When the fix reports no speed, speed is
        // estimated from the distance and time to the previous fix; with no previous fix it stays
        // -1.
        if (location.getSpeed() > 0) {
            speedKMH = LocationUtils.convertSpeedFromMPStoKMPH(location.getSpeed());
        }else if (oldLocation != null) {
            speedKMH = LocationUtils.convertSpeedFromMPStoKMPH(LocationUtils.getSpeedByUsingTwoLocationsInMPS(location, oldLocation));
        }else{
            speedKMH = -1;
        }

        // Rejects the -1 sentinel and anything at or above 240 km/h; accepted values are truncated
        // to whole km/h.
        if (LocationUtils.isReasonableSpeed(speedKMH)) {
            if (locationManagerMainActivityCommunicator != null && locationManagerMainActivityCommunicator.get() != null)
                locationManagerMainActivityCommunicator.get().speedUpdated((int) speedKMH);
        }
    }
    //endregion

}
