/*
 * Lets the user pick a point on a map and look up its address. Until a lookup succeeds, camera
 * moves drag the marker along with them, and the locate button sends the camera target to
 * AddressService. On a result, the fragment pins the marker, hides the locate controls and shows
 * the address card. The shouldMoveMarkerWithMap flag and the enabled state of the locate area form
 * this mode together: disableInteractions freezes both during a request or while an address is
 * shown, and closing the card or a failed lookup restores them. Most buttons run their action only
 * through AdsManager.checkAndShowAd, while copy actions and dialog listeners bump the ad counter.
 */
package com.ixtelix.myaddress.fragments.tabs.map;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.activities.home.HomeActivity;
import com.ixtelix.myaddress.fragments.tabs.map.communicators.ActivityToMapFragmentCommunicator;
import com.ixtelix.myaddress.fragments.tabs.map.communicators.MapFragmentToActivityCommunicator;
import com.ixtelix.myaddress.fragments.tabs.map.views.address.AddressView;
import com.ixtelix.myaddress.helpers.AnimationHelpers;
import com.ixtelix.myaddress.helpers.DialogHelper;
import com.ixtelix.myaddress.helpers.MainHelpers;
import com.ixtelix.myaddress.helpers.VibratorHelper;
import com.ixtelix.myaddress.models.Address;
import com.ixtelix.myaddress.others.ads_manager.AdsManager;
import com.ixtelix.myaddress.others.location.LocationUtils;
import com.ixtelix.myaddress.services.AddressService;

public class MapFragment extends Fragment implements ActivityToMapFragmentCommunicator, OnMapReadyCallback, GoogleMap.OnMapClickListener,
        HomeActivity.QueryAddressHandler, GoogleMap.OnCameraMoveListener {

    /**
     * Root view inflated in onCreateView; assignViews and setOnClickListeners find children
     * through it.
     */
    private View v;

    private boolean isMapReady = false;
    /**
     * firstTimeAnimated makes sure only one of onMapReady and locationUpdated centres on the first
     * fix. shouldMoveMarkerWithMap is true while the marker tracks the camera and map taps may
     * move the camera.
     */
    private boolean firstTimeAnimated = false, shouldMoveMarkerWithMap = true;

    private GoogleMap mMap;
    /**
     * At most one marker; addMarker removes the old one before adding a new one.
     */
    private Marker marker;
    private MapFragmentToActivityCommunicator mapFragmentToActivityCommunicator;

    private AddressView addressView;
    private Group locateGroup;
    private ImageView locateGroupClickableArea;
    private TextView confirmBtn;
    private ProgressBar loading;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context is cast directly, so the host activity has to implement
        // MapFragmentToActivityCommunicator or attaching throws ClassCastException.
        mapFragmentToActivityCommunicator = (MapFragmentToActivityCommunicator) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_map, container, false);
        initView();
        return v;
    }

    /**
     * Views are assigned before hideLoading and the listeners use them; the map itself arrives
     * later through onMapReady.
     */
    private void initView() {
        assignViews();
        initMap();
        hideLoading();
        setOnClickListeners();
    }

    private void assignViews() {
        addressView = v.findViewById(R.id.addressView);
        locateGroup = v.findViewById(R.id.locateAddressGroup);
        confirmBtn = v.findViewById(R.id.confirmBtn);
        loading = v.findViewById(R.id.loading);
        locateGroupClickableArea = v.findViewById(R.id.locateGroupClickableArea);
    }

    private void setOnClickListeners() {
        // Re-centres on the current fix at zoom 18 if there is one. Otherwise it asks the host to
        // start location updates and does not move the camera this time.
        v.findViewById(R.id.relocateBtn).setOnClickListener(v -> AdsManager.shared(getContext()).checkAndShowAd(getActivity(), () -> {
            if (mapFragmentToActivityCommunicator == null)
                return;
            if (mapFragmentToActivityCommunicator.getCurrentLocation() != null) {
                if (getContext() != null)
                    VibratorHelper.vibrate(getContext(), VibratorHelper.LIGHT);
                animateCamera(LocationUtils.convertToLatLng(mapFragmentToActivityCommunicator.getCurrentLocation()), 18f);
            } else {
                mapFragmentToActivityCommunicator.startUpdatingLocation();
            }
        }));
        locateGroupClickableArea.setOnClickListener(v -> AdsManager.shared(getContext()).checkAndShowAd(getActivity(), () -> {
            if (mMap == null)
                return;
            // Lookups are refused below zoom 16.5, although the map lets the user zoom out to 14;
            // the user gets a warning dialog instead.
            if (mMap.getCameraPosition().zoom < 16.5f) {
                showMapZoomIsSmallErrorDialog();
                return;
            }
            // With no context the internet check is skipped and the request goes ahead.
            if (getContext() != null && !MainHelpers.isInternetAvailable(getContext())) {
                showNoInternetDialog();
                return;
            }
            if (getContext() != null)
                VibratorHelper.vibrate(getContext(), VibratorHelper.LIGHT);
            if (mapFragmentToActivityCommunicator != null) {
                // The loading state and the frozen marker stay until onReceive, onNoAddressFound
                // or onError runs. The request uses the camera target, which the marker has been
                // tracking.
                showLoading();
                disableInteractions();
                LatLng latLng = mMap.getCameraPosition().target;
                AddressService.requestLocatorAddress(latLng.latitude, latLng.longitude, new AddressService.RequestResultHandler() {
                    @Override
                    public void onSuccess(Address address) {
                        // A successful call with a null address counts as an unregistered
                        // location, not as an error.
                        if (address == null)
                            MapFragment.this.onNoAddressFound();
                        else
                            MapFragment.this.onReceive(address);
                    }

                    @Override
                    public void onFail(Exception ex) {
                        MapFragment.this.onError();
                    }
                });
            } else
                showErrorLoadingAddressDialog();
        }));
        // Closing the card swaps back to the locate controls and returns to the mode where the
        // marker follows the camera.
        addressView.setOnCloseBtnClickListener(v -> AdsManager.shared(getContext()).checkAndShowAd(getActivity(), () -> {
            AnimationHelpers.fadeOut(addressView, 200);
            AnimationHelpers.fadeIn(locateGroup, 200);
            hideLoading();
            //let the marker follow the map again
            enableInteractions();
        }));
        addressView.setOnShareBtnClickListener(v -> AdsManager.shared(getContext()).checkAndShowAd(getActivity(), () -> {
            shareAddress(addressView.getCurrentAddressLine());
        }));
        // From AR, English is shown only if the address has it; from EN the card always switches
        // back to AR.
        addressView.setOnSwitchLangBtnClickListener(v -> AdsManager.shared(getContext()).checkAndShowAd(getActivity(), () -> {
            if (addressView.getCurrentAddress() == null)
                return;
            //switch language
            if (addressView.getCurrentAddressLanguage() == AddressLanguage.AR) {
                if (addressView.getCurrentAddress().isEnglishAvailable())
                    addressView.updateAddressLanguage(AddressLanguage.EN);
                else
                    showNoLanguageErrorDialog();
            } else
                addressView.updateAddressLanguage(AddressLanguage.AR);
        }));
        // A double tap copies the full address string that AddressView passes in.
        addressView.setOnAddressDoubleClick(s -> {
            //for ads
            AdsManager.shared(getContext()).forceIncrementAdCount();
            //copy address
            if (getContext() != null) {
                VibratorHelper.vibrate(getContext(), VibratorHelper.SUCCESS);
                MainHelpers.copyToClipboard(getString(R.string.completeAddress), s, getContext());
            }
        });
        addressView.setOnAddressItemClick((title, content) -> {
            //for ads
            AdsManager.shared(getContext()).forceIncrementAdCount();
            //copy item content
            if (getContext() != null) {
                VibratorHelper.vibrate(getContext(), VibratorHelper.SUCCESS);
                MainHelpers.copyToClipboard(title, content, getContext());
            }
        });
        // Copies the short address, and only once an address is on the card.
        addressView.setOnShortAddressClickListener(v -> {
            //for ads
            AdsManager.shared(getContext()).forceIncrementAdCount();
            //copy short address
            if (getContext() != null && addressView.getCurrentAddress()!= null){
                VibratorHelper.vibrate(getContext(), VibratorHelper.SUCCESS);
                MainHelpers.copyToClipboard("العنوان المختصر", addressView.getCurrentAddress().getShortAddress(), getContext());
            }
        });
    }

    private void initMap() {
        if (getActivity() == null)
            return;
        // Looked up through the activity's framework FragmentManager, not a child manager. If no
        // map fragment with R.id.map is found, the getMapAsync call below throws
        // NullPointerException.
        com.google.android.gms.maps.MapFragment mapFragment = (com.google.android.gms.maps.MapFragment) getActivity().getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        isMapReady = true;
        if (getContext() != null)
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getContext(), R.raw.style));
        mMap = googleMap;
        mMap.setIndoorEnabled(false);
        enableMyLocationOnMap();
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        // Zoom is kept between 14 and 20; the locate action also needs at least 16.5.
        mMap.setMinZoomPreference(14f);
        mMap.setMaxZoomPreference(20f);
        // Returning true consumes marker taps, so the map's default marker behaviour never runs.
        mMap.setOnMarkerClickListener(marker -> true);
        mMap.setOnMapClickListener(this);
        mMap.setOnCameraMoveListener(this);
        // If a fix came before the map was ready, it is used here; otherwise locationUpdated takes
        // the first fix.
        if (mapFragmentToActivityCommunicator != null) {
            Location location = mapFragmentToActivityCommunicator.getCurrentLocation();
            if (location != null && !firstTimeAnimated) {
                firstTimeAnimated = true;
                addMarkerAndAnimateMap(location);
            }
        }
    }

    @Override
    public void onCameraMove() {
        // Keeps the marker on the camera target while following is on; it stays put while a lookup
        // runs or an address is shown.
        if(mMap != null && shouldMoveMarkerWithMap) {
            if(marker != null)
                marker.setPosition(mMap.getCameraPosition().target);
        }
    }

    @Override
    public void onMapClick(LatLng point) {
        // A tap only re-centres on that point at the current zoom, and onCameraMove then drags the
        // marker there.
        if (mMap != null && shouldMoveMarkerWithMap)
            animateCamera(point, mMap.getCameraPosition().zoom);
    }

    /**
     * Does nothing before onMapReady.
     */
    private void addMarker(Location point) {
        if (mMap == null)
            return;
        //remove marker if any
        if (marker != null)
            marker.remove();
        //add marker to map
        MarkerOptions options = new MarkerOptions()
                .position(LocationUtils.convertToLatLng(point))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pinmap))
                .alpha(0.85f)
                .flat(false);
        marker = mMap.addMarker(options);
    }

    private void addMarkerAndAnimateMap(Location location) {
        addMarker(location);
        animateCamera(LocationUtils.convertToLatLng(location), 18);
    }

    /**
     * Either fine or coarse permission is enough to show the user's location on the map.
     * locationPermissionGranted calls this again once access is granted.
     */
    private void enableMyLocationOnMap() {
        if (getContext() == null)
            return;
        if (mMap == null)
            return;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        mMap.setMyLocationEnabled(true);
    }

    private void animateCamera(LatLng position, float zoom) {
        if (mMap == null)
            return;
        // Every camera move in this fragment uses the same tilt of 90 degrees.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .tilt(90.0f)
                .target(position)
                .zoom(zoom)
                .build()));
    }

    @Override
    public void locationPermissionGranted() {
        enableMyLocationOnMap();
    }

    @Override
    public void locationUpdated(Location location) {
        // Handles the first fix only if onMapReady has not already animated the camera. Before the
        // map is ready, onMapReady takes the fix instead.
        if (!firstTimeAnimated && mMap != null) {
            firstTimeAnimated = true;
            // A zoom-16 animation starts here, and addMarkerAndAnimateMap then calls animateCamera
            // again for the same point at zoom 18.
            animateCamera(LocationUtils.convertToLatLng(location), 16);
            addMarkerAndAnimateMap(location);
        }
    }

    /**
     * Used for lookup results and by the host, and the address must not be null. Interactions are
     * frozen first, so the camera animation and later drags leave the marker at the address, and
     * the locate area stays disabled until the card is closed.
     */
    @Override
    public void showAddress(Address address) {
        //stop the marker from following the map
        disableInteractions();
        //move camera to the address position
        LatLng addressPos = new LatLng(address.getLat(), address.getLng());
        animateCamera(addressPos, 18);
        //update marker pos
        if (marker != null)
            marker.setPosition(addressPos);
        addressView.updateAddress(address);
        //update visibility
        AnimationHelpers.fadeOut(locateGroup, 200);
        AnimationHelpers.fadeIn(addressView, 200);
    }

    @Override
    public void onReceive(Address address) {
        hideLoading();
        showAddress(address);
    }

    @Override
    public void onNoAddressFound() {
        hideLoading();
        showLocationNotRegisteredErrorDialog();
        // After an empty or failed lookup the marker follows the camera again, so the user can
        // pick another point and retry.
        enableInteractions();
    }

    @Override
    public void onError() {
        hideLoading();
        showErrorLoadingAddressDialog();
        enableInteractions();
    }

    //ux
    private void showLoading() {
        // Disabling the locate area blocks a second request while one is pending; the button text
        // is cleared while the spinner fades in, and hideLoading restores it.
        locateGroupClickableArea.setEnabled(false);
        confirmBtn.setText("");
        AnimationHelpers.fadeIn(loading, 100);
    }

    /**
     * Enables the locate area even when interactions are frozen. onReceive calls this before
     * showAddress, which disables the area again, so the order matters.
     */
    private void hideLoading() {
        locateGroupClickableArea.setEnabled(true);
        confirmBtn.setText(R.string.confirm);
        AnimationHelpers.fadeOut(loading, 100);
    }

    /**
     * The locate area's enabled state is shared with showLoading and hideLoading, so whichever of
     * these runs last decides it.
     */
    private void disableInteractions() {
        locateGroupClickableArea.setEnabled(false);
        shouldMoveMarkerWithMap = false;
    }

    private void enableInteractions() {
        locateGroupClickableArea.setEnabled(true);
        shouldMoveMarkerWithMap = true;
    }

    //helpers
    private void shareAddress(String address) {
        // Sends the address as plain text to any app the user picks from the system chooser.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, address);
        startActivity(Intent.createChooser(intent, getString(R.string.shareCompleteAddress)));
    }

    /**
     * Each error dialog vibrates with its own pattern and bumps the ad counter when its listener
     * fires.
     */
    private void showErrorLoadingAddressDialog() {
        if (getActivity() == null)
            return;
        VibratorHelper.vibrate(getActivity(), VibratorHelper.ERROR);
        DialogHelper.showError(getActivity(), R.string.addressLocatingErrorTitle, R.string.addressLocatingErrorDes, (dialog, which) -> {
            //for ads
            AdsManager.shared(getContext()).forceIncrementAdCount();
        });
    }

    private void showLocationNotRegisteredErrorDialog() {
        if (getActivity() == null)
            return;
        VibratorHelper.vibrate(getActivity(), VibratorHelper.WARNING);
        DialogHelper.showError(getActivity(), R.string.locationNotRegisteredErrorTitle, R.string.locationNotRegisteredErrorDes, (dialog, which) -> {
            //for ads
            AdsManager.shared(getContext()).forceIncrementAdCount();
        });
    }

    private void showNoLanguageErrorDialog() {
        if (getActivity() == null)
            return;
        VibratorHelper.vibrate(getActivity(), VibratorHelper.ERROR);
        DialogHelper.showError(getActivity(), R.string.addressNotAvailableInLangErrorTitle, R.string.addressNotAvailableInLangErrorDes, (dialog, which) -> {
            //for ads
            AdsManager.shared(getContext()).forceIncrementAdCount();
        });
    }

    private void showMapZoomIsSmallErrorDialog() {
        if (getActivity() == null)
            return;
        VibratorHelper.vibrate(getActivity(), VibratorHelper.WARNING);
        DialogHelper.showError(getActivity(), R.string.mapZoomIsSmallErrorTitle, R.string.mapZoomIsSmallErrorDes, (dialog, which) -> {
            //for ads
            AdsManager.shared(getContext()).forceIncrementAdCount();
        });
    }

    private void showNoInternetDialog() {
        if (getActivity() == null)
            return;
        VibratorHelper.vibrate(getActivity(), VibratorHelper.ERROR);
        DialogHelper.showError(getActivity(), R.string.noInternetError2Title, R.string.noInternetError2Des, (dialog, which) -> {
            //for ads
            AdsManager.shared(getContext()).forceIncrementAdCount();
        });
    }

}
