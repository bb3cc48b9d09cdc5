/*
 * Callbacks a fragment uses to ask its activity to show an address on a map, or to verify an
 * address given as separate parts with the outcome sent to a handler.
 */
package com.ixtelix.myaddress.fragments.tabs.verify.communicators;

import com.ixtelix.myaddress.activities.home.HomeActivity;
import com.ixtelix.myaddress.models.Address;

public interface VerifyFragmentToActivityCommunicator {
    void showAddressOnMap(Address address);

    void requestVerifyAddress(String shortAddress, String buildingNo, String street, String zipCode, String additionalNo, HomeActivity.VerifyAddressHandler handler);
}
