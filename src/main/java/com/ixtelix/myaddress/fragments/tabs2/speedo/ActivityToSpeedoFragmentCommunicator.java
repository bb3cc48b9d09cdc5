/*
 * Callback through which an activity pushes the current speed into the speedometer fragment.
 */
package com.ixtelix.myaddress.fragments.tabs2.speedo;

public interface ActivityToSpeedoFragmentCommunicator {
    void currentSpeedUpdated(int currentSpeed);
}
