/*
 * Single callback through which SearchAdapter hands over the Address of the row that was tapped.
 */
package com.ixtelix.myaddress.fragments.tabs.search.adapter;

import com.ixtelix.myaddress.models.Address;

public interface OnAddressItemClick {
    void onAddressClick(Address address);
}
