/*
 * Declares two requests to an implementer: search for a text, handing over a
 * HomeActivity.SearchAddressHandler with it, and display a given Address on the map.
 */
package com.ixtelix.myaddress.fragments.tabs.search.communicators;

import com.ixtelix.myaddress.activities.home.HomeActivity;
import com.ixtelix.myaddress.models.Address;

public interface SearchFragmentToActivityCommunicator {

    void requestSearchAddress(String search, HomeActivity.SearchAddressHandler searchAddressHandler);

    void showAddressOnMap(Address address);

}
