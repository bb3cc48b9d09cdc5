/*
 * Turns accelerometer and magnetometer readings into a compass heading. start registers this
 * object for both sensors. Each event replaces the stored vector for its sensor, and only once
 * both vectors exist is a rotation matrix built and its azimuth handed to the listener. stop
 * unregisters from every sensor, and the listener can be set or cleared at any time.
 */
package com.ixtelix.myaddress.fragments.tabs2.qibla;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Device heading from the accelerometer and the magnetic field. Each reading, once both sensors
 * have reported, gives the listener the azimuth in degrees clockwise from magnetic north, 0 to 360.
 */
public class Compass implements SensorEventListener {

    public interface CompassListener {
        void onNewAzimuth(float azimuth);
    }

    private final SensorManager sensorManager;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity = false, hasGeomagnetic = false;
    private CompassListener listener;

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setListener(CompassListener listener) {
        this.listener = listener;
    }

    public void start() {
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
    }

    public void stop() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The values are copied into arrays this object owns, so the stored reading does not
            // depend on the event object after this call.
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        // Until each sensor has reported once, one vector is still all zeros and no heading is
        // computed.
        if (!hasGravity || !hasGeomagnetic) return;

        float[] rotation = new float[9];
        // Fails while the device is in free fall or the field is parallel to gravity.
        if (!SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) return;
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotation, orientation);
        // getOrientation gives the azimuth in radians from -π to π; adding 360 degrees before the
        // modulo maps it to 0–360, e.g. -90° becomes 270°.
        float azimuth = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
        // With no listener, the heading is computed and dropped.
        if (listener != null) listener.onNewAzimuth(azimuth);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
