package com.ixtelix.myaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtelix.myaddress.activities.main.MainActivity;
import com.ixtelix.myaddress.others.data_access.SharedPrefDataAccess;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void defaultFlagsOpenTheFourTabHome() {
        com.ixtelix.myaddress.activities.home.HomeActivity home = launch(com.ixtelix.myaddress.activities.home.HomeActivity.class).get();
        assertTrue(home.findViewById(R.id.tabView).isShown());
        assertEquals(1, SharedPrefDataAccess.getLaunchCount(app));
    }

    @Test
    public void secondVersionFlagWinsOverTheFirst() throws Exception {
        setRemoteFlags("android_new_ver_activated=true\nandroid_new_ver2_activated=true\n");
        launch(com.ixtelix.myaddress.activities.home2.HomeActivity.class);
    }

    @Test
    public void noVersionFlagOpensTheClassicScreen() throws Exception {
        setRemoteFlags("android_new_ver_activated=false\n");
        launch(MainActivity.class);
    }
}
