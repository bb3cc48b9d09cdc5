// Stand-in for Google Play services maps (a renderer): keeps the camera, markers, listeners and
// settings that the app gives it. A camera move happens at once and is reported to the listener.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    // A new map looks at (0, 0) until the app moves its camera.
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 14, 0);
    private float minZoom = 2, maxZoom = 21;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnCameraMoveListener onCameraMoveListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private MapStyleOptions style;
    private boolean indoorEnabled = true, myLocationEnabled = false;
    private int paddingBottom;

    GoogleMap() {
    }

    void click(LatLng point) {
        if (onMapClickListener != null) onMapClickListener.onMapClick(point);
    }

    /**
     * Unlike the SDK, this stub moves at once and reports one onCameraMove rather than animating
     * over several frames.
     */
    public void animateCamera(CameraUpdate update) {
        CameraPosition to = update.position;
        cameraPosition = new CameraPosition(to.target, Math.max(minZoom, Math.min(maxZoom, to.zoom)), to.tilt);
        if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Always true here, whereas the SDK returns false when the style fails to parse.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return true;
    }

    /**
     * Only the bottom padding is kept, unlike the SDK, which applies all four sides.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        paddingBottom = bottom;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }
}
