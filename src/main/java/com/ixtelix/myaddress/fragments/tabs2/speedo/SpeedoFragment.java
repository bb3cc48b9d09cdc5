/*
 * Shows a speedometer: a needle image rotated in proportion to the speed, and a label with the
 * number. The needle starts at -135 degrees, the zero mark, and each currentSpeedUpdated call from
 * the activity moves the needle and rewrites the label.
 */
package com.ixtelix.myaddress.fragments.tabs2.speedo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixtelix.myaddress.R;

public class SpeedoFragment extends Fragment implements ActivityToSpeedoFragmentCommunicator {

    private View v;

    private ImageView speedoSpinnerImg;
    private TextView currentSpeedLabel;

    public SpeedoFragment() {}

    public static SpeedoFragment newInstance() {
        return new SpeedoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_speedo, container, false);
        initView();
        return v;
    }

    // +++ init +++
    private void initView(){
        assignViews();
        // -135 degrees is the zero-speed rest position; updateSpeedometerSpinner uses the same
        // value as its offset.
        speedoSpinnerImg.setRotation(-135.0f);
    }

    private void assignViews() {
        speedoSpinnerImg=v.findViewById(R.id.speedoSpinner);
        currentSpeedLabel=v.findViewById(R.id.currentSpeedLabel);
    }


    // ++ implementation for Interfaces ++
    // ActivityToSpeedoFragmentCommunicator
    @Override
    public void currentSpeedUpdated(int currentSpeed) {
        // change the spinner of speedometer
        System.out.println("currentSpeed: "+currentSpeed);
        updateSpeedometerSpinner(currentSpeed);
        currentSpeedLabel.setText(String.valueOf(currentSpeed));
    }

    /**
     * Rotation is speed times 1.1183 minus 135, e.g. 120 gives about -0.8 degrees, close to
     * straight up, and 0 gives -135. No clamp applies, so very high or negative speeds turn the
     * needle beyond any fixed limit.
     */
    private void updateSpeedometerSpinner(int currentSpeed) {
        // rotation degrees per km/h, starting from the idle rotation of -135 degrees
        float one_km_rotation_value=1.1183f;

        float currentRotationDegreesValue=currentSpeed*one_km_rotation_value+-135.0f;
        speedoSpinnerImg.setRotation(currentRotationDegreesValue);
    }

}
