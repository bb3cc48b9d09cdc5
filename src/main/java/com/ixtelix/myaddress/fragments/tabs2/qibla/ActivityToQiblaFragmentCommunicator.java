/*
 * Callbacks an activity uses to push location fixes and a granted location permission into the
 * qibla fragment.
 */
package com.ixtelix.myaddress.fragments.tabs2.qibla;

import android.location.Location;

public interface ActivityToQiblaFragmentCommunicator {
    void locationUpdated(Location location);

    void locationPermissionGranted();
}
