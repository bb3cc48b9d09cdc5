/*
 * Declares two callbacks for an implementer: one receives a new Location, the other a notice that
 * location permission was granted.
 */
package com.ixtelix.myaddress.fragments.tabs.search.communicators;

import android.location.Location;

public interface ActivityToSearchFragmentCommunicator {

    void locationUpdated(Location location);

    void locationPermissionGranted();

}
