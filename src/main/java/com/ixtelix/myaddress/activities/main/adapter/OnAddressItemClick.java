/*
 * Callback that receives the title and content of a tapped address row.
 */
package com.ixtelix.myaddress.activities.main.adapter;

public interface OnAddressItemClick {
    void onAddressClick(String title, String content);
}
