/*
 * Callbacks an activity uses to pass location fixes and a granted location permission down to a
 * fragment.
 */
package com.ixtelix.myaddress.fragments.tabs.verify.communicators;

import android.location.Location;

public interface ActivityToVerifyFragmentCommunicator {
    void locationUpdated(Location location);

    void locationPermissionGranted();
}
