/*
 * Records which heading source the qibla fragment found on this device.
 */
package com.ixtelix.myaddress.fragments.tabs2.qibla;

enum QiblaSupport {
    UNSUPPORTED,
    ACCELEROMETER_SUPPORTED,
    ORIENTATION_SUPPORTED;
}
