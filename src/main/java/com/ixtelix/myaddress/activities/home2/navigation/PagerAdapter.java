/*
 * Creates the speedometer and qibla fragments for the two-page pager. It keeps each fragment as
 * its communicator interface, so HomeActivity can push speed and location data into them. Both
 * getters return null until the matching fragment has been built.
 */
package com.ixtelix.myaddress.activities.home2.navigation;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ixtelix.myaddress.fragments.tabs2.qibla.ActivityToQiblaFragmentCommunicator;
import com.ixtelix.myaddress.fragments.tabs2.qibla.QiblaFragment;
import com.ixtelix.myaddress.fragments.tabs2.speedo.ActivityToSpeedoFragmentCommunicator;
import com.ixtelix.myaddress.fragments.tabs2.speedo.SpeedoFragment;

public class PagerAdapter extends FragmentStateAdapter {

    /**
     * Set when createFragment builds position 1; HomeActivity checks for null before using it.
     */
    private ActivityToQiblaFragmentCommunicator qiblaCommunicator;
    /**
     * Set when createFragment builds position 0, and replaced if the fragment is built again.
     */
    private ActivityToSpeedoFragmentCommunicator speedoCommunicator;
    
    public PagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }
    
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions follow NavigationPage: SPEEDO is 0 and QIBLA is 1.
        if (position == 0) {
            SpeedoFragment frag = SpeedoFragment.newInstance();
            speedoCommunicator = frag;
            return frag;
        } else {
            QiblaFragment frag = QiblaFragment.newInstance();
            qiblaCommunicator = frag;
            return frag;
        }
    }
    
    @Override
    public int getItemCount() {
        // This must match the two NavigationPage constants, and setOffscreenPageLimit keeps both
        // pages alive.
        return 2;
    }

    public ActivityToQiblaFragmentCommunicator getQiblaCommunicator() {
        return qiblaCommunicator;
    }

    public ActivityToSpeedoFragmentCommunicator getSpeedoCommunicator() {
        return speedoCommunicator;
    }
}
