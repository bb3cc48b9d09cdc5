/*
 * Callback receiving the title and displayed value of a tapped address row.
 */
package com.ixtelix.myaddress.fragments.tabs.map.views.address.adapter;

public interface OnAddressItemClick {
    void onAddressClick(String title, String value);
}
