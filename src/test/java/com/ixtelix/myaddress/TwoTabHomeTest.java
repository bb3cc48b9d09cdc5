/*
 * Checks the two-tab home: its tabs, the speed shown from location fixes and the qibla compass.
 * Setup sets the second version flag, grants location and keeps the shadow SensorManager. Tests
 * add sensors before the page opens and push readings with sendSensorEventToListeners. They feed
 * fixes with sendFix and read results from label text and from view rotation in degrees.
 */
package com.ixtelix.myaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixtelix.myaddress.activities.home2.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

public class TwoTabHomeTest extends AppTestBase {

    private ShadowSensorManager sensors;

    @Before
    public void chooseTwoTabHome() throws Exception {
        setRemoteFlags("android_new_ver2_activated=true\n");
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        grantLocation();
    }

    private static boolean onScreen(HomeActivity home, int viewId) {
        // getGlobalVisibleRect is false when no part of the view is visible on screen, which tells
        // which page is showing.
        return home.findViewById(viewId).getGlobalVisibleRect(new Rect());
    }

    private static float rotation(HomeActivity home, int viewId) {
        return ((ImageView) home.findViewById(viewId)).getRotation();
    }

    /**
     * The qibla page runs its sensors only while it is the page on screen.
     */
    private HomeActivity openQibla() {
        HomeActivity home = launch(HomeActivity.class).get();
        home.findViewById(R.id.tab3Click).performClick();
        idle();
        return home;
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    @Test
    public void eachTabShowsItsOwnPage() {
        HomeActivity home = launch(HomeActivity.class).get();
        assertTrue(onScreen(home, R.id.currentSpeedLabel));
        assertFalse(onScreen(home, R.id.qiblaBGImg));

        home.findViewById(R.id.tab3Click).performClick();
        idle();
        assertTrue(onScreen(home, R.id.qiblaBGImg));
        assertFalse(onScreen(home, R.id.currentSpeedLabel));
    }

    @Test
    public void twoFixesGiveTheSpeedAndAnUnreasonableOneIsDropped() {
        HomeActivity home = launch(HomeActivity.class).get();
        // With no speed the needle rests at -135 degrees.
        assertEquals(-135f, rotation(home, R.id.speedoSpinner), 0);
        sendFix(24.7000, 46.6753, 0, 1000);
        // About 110.7 m north in 10 s: 39.9 km/h, shown whole.
        sendFix(24.7010, 46.6753, 0, 11000);
        assertEquals("39", text(home, R.id.currentSpeedLabel));
        // The needle turns 1.1183 degrees per whole km/h from -135: 39 × 1.1183 − 135 = −91.386.
        assertEquals(39 * 1.1183f - 135, rotation(home, R.id.speedoSpinner), 0.001);

        // This fix is about 11.1 km further north one second later, some 40,000 km/h; the label
        // keeps 39, so the fix is dropped.
        sendFix(24.8010, 46.6753, 0, 12000);
        assertEquals("39", text(home, R.id.currentSpeedLabel));
    }

    @Test
    public void theCompassTurnsTheDialAndAFixPointsToTheKaaba() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        HomeActivity home = openQibla();
        // Flat, with the magnetic field along the device's right edge: it points west.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.81f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{22, 0, -40}).build());
        // The dial turns by minus the heading: west is 270, so the dial is at −270.
        assertEquals(-270f, rotation(home, R.id.qiblaBGImg), 0.01);

        sendFix(24.7136, 46.6753, 0, 1000);
        // The bearing from this fix to the Kaaba is about 243.8 degrees clockwise from north. It
        // is shown as 243.8 − 360 = −116.2, in whole degrees.
        assertEquals("-116", text(home, R.id.qiblaDegreeLabel));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[]{22, 0, -40}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The pointer adds the bearing to the dial's turn: −116.2019 − 270 = −386.2019. It is
        // checked after one more compass reading and 400 ms of main-looper time.
        assertEquals(-116.2019f - 270, rotation(home, R.id.qiblaPointerImg), 0.01);
    }

    @Test
    public void withoutACompassTheOrientationSensorGivesTheHeading() {
        Sensor orientation = addSensor(Sensor.TYPE_ORIENTATION);
        HomeActivity home = openQibla();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[]{87.6f, 0, 0}).build());
        // No accelerometer or magnetometer was added, so the heading is the orientation reading's
        // first value, 87.6, rounded to 88 and negated.
        assertEquals(-88f, rotation(home, R.id.qiblaBGImg), 0);
    }
}
