/*
 * Rotates a compass dial by the device heading and, once a location is known, turns a pointer
 * toward the fixed target held in kabaaLocation. At view creation it picks one heading source: the
 * Compass helper when accelerometer and magnetic-field sensors both exist, otherwise the
 * orientation sensor, otherwise none. onResume starts that source and onPause and onStop stop it,
 * and every heading ends up in updateCompass. The activity supplies fixes through locationUpdated,
 * which stores the bearing to the target and reveals the degree label; until the first fix only
 * the dial turns.
 */
package com.ixtelix.myaddress.fragments.tabs2.qibla;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.helpers.AnimationHelpers;
import com.ixtelix.myaddress.others.location.LocationUtils;

public class QiblaFragment extends Fragment implements Compass.CompassListener, SensorEventListener, ActivityToQiblaFragmentCommunicator {

    private View v;

    private ImageView qiblaBG,qiblaPointer;
    private TextView qiblaDirectionLabel;
    private Compass compass;

    private SensorManager mSensorManager;

    /**
     * Target of the bearing; its coordinates are filled in initView, so it only holds them after
     * onCreateView has run.
     */
    private final Location kabaaLocation= new Location("");
    /**
     * Bearing in degrees from the last fix to the target; null until the first locationUpdated,
     * which keeps the pointer still and the label hidden.
     */
    private Float currentQiblaDirectionDegrees=null;

    /**
     * Set once in setupSensorManager; startCompass and stopCompass branch on it, and UNSUPPORTED
     * makes both do nothing.
     */
    private QiblaSupport currentQiblaSupport =QiblaSupport.UNSUPPORTED;
    private Group qiblaDirectionGroup;

    public QiblaFragment() {}

    public static QiblaFragment newInstance() {
        return new QiblaFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_qibla, container, false);
        initView();
        return v;
    }

    // +++++++++++ Activity Cycle ++++++++++++
    @Override
    public void onPause() {
        super.onPause();
        stopCompass();
    }
    @Override
    public void onResume() {
        super.onResume();
        // start compass service
        startCompass();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopCompass();
    }

    // +++ init +++
    private void initView(){
        assignViews();
        setupSensorManager();

        kabaaLocation.setLatitude(21.4225);
        kabaaLocation.setLongitude(39.826167);
    }

    private void assignViews() {
        qiblaDirectionLabel =v.findViewById(R.id.qiblaDegreeLabel);
        qiblaBG=v.findViewById(R.id.qiblaBGImg);
        qiblaPointer=v.findViewById(R.id.qiblaPointerImg);
        qiblaDirectionGroup=v.findViewById(R.id.qiblaDegreeGroup);
    }

    /**
     * getContext() must be non-null here, so this only runs while attached, from onCreateView.
     * With no sensor service the support stays UNSUPPORTED. compass is only created in the first
     * branch, so start and stop touch it only when ACCELEROMETER_SUPPORTED.
     */
    private void setupSensorManager() {
        // setup sensor and compass
        mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if(mSensorManager == null) return;
        if(mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null &&
                mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null){
            currentQiblaSupport=QiblaSupport.ACCELEROMETER_SUPPORTED;
            compass = new Compass(getContext());
            compass.setListener(this);
        }
        else if(mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null){
            currentQiblaSupport=QiblaSupport.ORIENTATION_SUPPORTED;
        }
    }



    // +++ qibla direction +++
    private void startCompass(){
        if(currentQiblaSupport==QiblaSupport.ACCELEROMETER_SUPPORTED){
            compass.start();
        }
        else if(currentQiblaSupport==QiblaSupport.ORIENTATION_SUPPORTED){
            // SENSOR_DELAY_GAME asks for frequent updates so the dial turns smoothly; the matching
            // unregisterListener is in stopCompass.
            mSensorManager.registerListener(this, mSensorManager.
                            getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_GAME);
        }

    }
    /**
     * Mirrors startCompass branch by branch.
     */
    private void stopCompass(){
        if(currentQiblaSupport==QiblaSupport.ACCELEROMETER_SUPPORTED){
            compass.stop();
        }
        else if(currentQiblaSupport==QiblaSupport.ORIENTATION_SUPPORTED){
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onNewAzimuth(float azimuth) {
        updateCompass(azimuth);
    }
    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] of the orientation sensor is the azimuth in degrees; it is rounded to whole
        // degrees, e.g. 87.6 becomes 88.
        float degree = Math.round(event.values[0]);
        updateCompass(degree);
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * The dial turns opposite to the heading so its north stays put on screen. The pointer angle
     * is bearing minus heading, e.g. bearing 120 and heading 90 turns it 30 degrees clockwise. It
     * is applied after a 300 ms timer whose tick interval of 1000 exceeds its length, so only
     * onFinish does work, and it reads currentQiblaDirectionDegrees when it fires, not when
     * scheduled.
     */
    private void updateCompass(float heading){
        // rotate the compass
        qiblaBG.setRotation(-heading);
        // make the arrow auto rotate
        if(currentQiblaDirectionDegrees!=null){
            new CountDownTimer(300, 1000) {
                public void onTick(long millisUntilFinished) {
                    // not used
                }
                public void onFinish() {
                    qiblaPointer.setRotation(currentQiblaDirectionDegrees-heading);
                }
            }.start();
        }


    }
    private void showAndUpdateQiblaDegree(){
        // The cast truncates, e.g. 123.9 shows as 123; this must run after
        // currentQiblaDirectionDegrees is set, since unboxing null would throw.
        qiblaDirectionLabel.setText(String.valueOf((int)currentQiblaDirectionDegrees.floatValue()));
        AnimationHelpers.fadeIn(qiblaDirectionGroup, 500);
    }

    // ++ implementation for Interfaces ++
    // ActivityToQiblaFragmentCommunicator
    @Override
    public void locationUpdated(Location location) {
        // Each fix recomputes the bearing to the target; the pointer takes the new value on the
        // next heading update, not at once.
        currentQiblaDirectionDegrees= LocationUtils.getBearing(location, kabaaLocation);
        showAndUpdateQiblaDegree();
    }
    @Override
    public void locationPermissionGranted() {}
}
