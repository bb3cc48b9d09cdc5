/*
 * Calls the activity makes into the map fragment: new device locations, an address to display, and
 * a granted location permission.
 */
package com.ixtelix.myaddress.fragments.tabs.map.communicators;

import android.location.Location;

import com.ixtelix.myaddress.models.Address;

public interface ActivityToMapFragmentCommunicator {
    void locationUpdated(Location currentLocation);
    void showAddress(Address nationalAddress);
    void locationPermissionGranted();
}
