/*
 * Callback that receives the tapped row's index within MoreAdapter.items.
 */
package com.ixtelix.myaddress.fragments.tabs.more.adapter;

public interface OnMoreItemClick {
    void onMoreItemClick(int index);
}
