/*
 * Callbacks through which location code reports a resolvable Play services error, each new
 * location, a new speed and a need to ask for location permission.
 */
package com.ixtelix.myaddress.others.location.communicators;

import android.location.Location;

import com.google.android.gms.common.api.ResolvableApiException;

public interface LocationManagerMainActivityCommunicator {
    void showGoogleMapsResolvable(ResolvableApiException resolvableApiException);
    void locationUpdated(Location location);
    void speedUpdated(int speed);
    void shouldRequestLocationPermission();
}
