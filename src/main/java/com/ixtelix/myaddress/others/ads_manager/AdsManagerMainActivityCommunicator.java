/*
 * Callback through which AdsManager asks the object holding the banner to remove it.
 */
package com.ixtelix.myaddress.others.ads_manager;

public interface AdsManagerMainActivityCommunicator {
    void removeBannerAd();
}
