/*
 * Launches the home that each set of remote version flags stands for and checks that a visible
 * AdView is the first child of its banner container. The default case also checks the tab bar and
 * a launch count of 1.
 */
package com.ixtelix.myaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.ixtelix.myaddress.activities.main.MainActivity;
import com.ixtelix.myaddress.others.data_access.SharedPrefDataAccess;

import org.junit.Test;

public class StartTest extends AppTestBase {

    /**
     * Each home also shows its banner once the banner has loaded.
     */
    private static void assertBannerShown(Activity home) {
        FrameLayout container = home.findViewById(R.id.adViewContainer);
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
    }

    @Test
    public void defaultFlagsOpenTheFourTabHome() {
        Activity home = launch(com.ixtelix.myaddress.activities.home.HomeActivity.class).get();
        assertTrue(home.findViewById(R.id.tabView).isShown());
        // This launch is the only one counted, since each test starts with fresh preferences.
        assertEquals(1, SharedPrefDataAccess.getLaunchCount(app));
        assertBannerShown(home);
    }

    @Test
    public void secondVersionFlagWinsOverTheFirst() throws Exception {
        setRemoteFlags("android_new_ver_activated=true\nandroid_new_ver2_activated=true\n");
        assertBannerShown(launch(com.ixtelix.myaddress.activities.home2.HomeActivity.class).get());
    }

    @Test
    public void noVersionFlagOpensTheClassicScreen() throws Exception {
        // Only the first flag is set, and it is false, so the classic MainActivity is the screen
        // under test.
        setRemoteFlags("android_new_ver_activated=false\n");
        assertBannerShown(launch(MainActivity.class).get());
    }
}
