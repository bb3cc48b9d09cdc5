/*
 * Calls the map fragment makes into the activity: read the current location, start location
 * updates, and request the address for a coordinate pair with a handler for the result.
 */
package com.ixtelix.myaddress.fragments.tabs.map.communicators;

import android.location.Location;

import com.ixtelix.myaddress.activities.home.HomeActivity;

public interface MapFragmentToActivityCommunicator {
    Location getCurrentLocation();
    void startUpdatingLocation();
    void requestQueryAddress(double lat, double lon, HomeActivity.QueryAddressHandler addressHandler);
}
