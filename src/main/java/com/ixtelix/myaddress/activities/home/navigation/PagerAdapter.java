/*
 * Builds the four tab fragments for the home ViewPager2, with positions matching NavigationPage.
 * It also keeps the map fragment so that the activity can reach it through getMapCommunicator.
 */
package com.ixtelix.myaddress.activities.home.navigation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ixtelix.myaddress.fragments.tabs.map.MapFragment;
import com.ixtelix.myaddress.fragments.tabs.map.communicators.ActivityToMapFragmentCommunicator;
import com.ixtelix.myaddress.fragments.tabs.more.MoreFragment;
import com.ixtelix.myaddress.fragments.tabs.search.SearchFragment;
import com.ixtelix.myaddress.fragments.tabs.verify.VerifyFragment;

public class PagerAdapter extends FragmentStateAdapter {
    
    /**
     * This stays null until createFragment builds position 0, and it is replaced whenever that
     * fragment is built again.
     */
    private ActivityToMapFragmentCommunicator mapCommunicator;
    
    public PagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }
    
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0) {
            MapFragment frag = MapFragment.newInstance();
            // The fragment is stored as its communicator interface so the activity can call into
            // it without knowing the fragment class.
            mapCommunicator = frag;
            return frag;
        } else if (position == 1) {
            return SearchFragment.newInstance();
        } else if (position == 2) {
            return VerifyFragment.newInstance();
        } else {
            // Every position other than 0, 1 and 2 gets a MoreFragment.
            return MoreFragment.newInstance();
        }
    }
    
    @Override
    public int getItemCount() {
        // This must equal the number of NavigationPage constants, or usingIndex would fall back to
        // MAP for extra pages.
        return 4;
    }

    public ActivityToMapFragmentCommunicator getMapCommunicator() {
        return mapCommunicator;
    }

}
