// Stand-in for Google Play services maps (a renderer): a framework fragment whose view is a plain
// surface. It hands one GoogleMap to each getMapAsync caller on the main looper, and a tap on the
// view reports onMapClick at the point under the finger, in a flat projection around the camera.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout surface = new FrameLayout(inflater.getContext());
        surface.setBackgroundColor(0xFFE8E4D8);
        surface.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                map.click(pointAt(view, event.getX(), event.getY()));
                view.performClick();
            }
            return true;
        });
        return surface;
    }

    /**
     * Web Mercator's scale at the camera's zoom: 256 px span 360 degrees at zoom 0.
     */
    private LatLng pointAt(View view, float x, float y) {
        CameraPosition camera = map.getCameraPosition();
        float density = view.getResources().getDisplayMetrics().density;
        double degreesPerPx = 360.0 / (256 * Math.pow(2, camera.zoom)) / density;
        return new LatLng(camera.target.latitude - (y - view.getHeight() / 2f) * degreesPerPx,
                camera.target.longitude + (x - view.getWidth() / 2f) * degreesPerPx);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
