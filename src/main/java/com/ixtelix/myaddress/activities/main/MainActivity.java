/*
 * Runs the main screen: it follows the device location on a styled map, keeps a single pin on it,
 * and on request turns the pin's position into an address shown as a list and a one-line label.
 * LocationManager reports fixes and permission or settings problems through the communicator
 * methods. The map arrives later through onMapReady, and GeocodingManager answers lookups through
 * a callback. One info panel is reused for the no-internet, choose-location and permission
 * messages. currentInfoViewType records which one was last shown and decides what a tap on the
 * panel does.
 */
package com.ixtelix.myaddress.activities.main;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.Group;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gmail.samehadar.iosdialog.CamomileSpinner;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.activities.about.AboutActivity;
import com.ixtelix.myaddress.activities.main.adapter.AddressAdapter;
import com.ixtelix.myaddress.activities.main.adapter.OnAddressItemClick;
import com.ixtelix.myaddress.helpers.AnimationHelpers;
import com.ixtelix.myaddress.helpers.DialogHelper;
import com.ixtelix.myaddress.helpers.DimensionsHelpers;
import com.ixtelix.myaddress.helpers.MainHelpers;
import com.ixtelix.myaddress.helpers.SettingsHelper;
import com.ixtelix.myaddress.helpers.VibratorHelper;
import com.ixtelix.myaddress.others.AppRater;
import com.ixtelix.myaddress.others.Constants;
import com.ixtelix.myaddress.others.ads_manager.AdsManager;
import com.ixtelix.myaddress.others.ads_manager.AdsManagerMainActivityCommunicator;
import com.ixtelix.myaddress.others.location.GeocodingManager;
import com.ixtelix.myaddress.others.location.LocationManager;
import com.ixtelix.myaddress.others.location.LocationUtils;
import com.ixtelix.myaddress.others.location.communicators.LocationManagerMainActivityCommunicator;

import java.util.ArrayList;

/**
 * Registered as the map-ready, camera-move and map-click listener, as the callback target of
 * LocationManager and AdsManager, and as the adapter's row-click handler.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback, LocationManagerMainActivityCommunicator, AdsManagerMainActivityCommunicator, GoogleMap.OnCameraMoveListener, GoogleMap.OnMapClickListener, OnAddressItemClick {

    // View
    private TextView mainAddressLabel;
    private CamomileSpinner loading;
    private Group loadingGroup;
    private Group infoGroup;
    private ImageView infoIco;
    private TextView infoTitle;
    private TextView infoDes;
    private RecyclerView addressRecyclerView;
    private ImageButton shareBtn;

    // Ads
    private AdView bannerAdView;

    // Map
    private GoogleMap mMap;
    /**
     * Set once onMapReady has run; locationUpdated only draws on the map after that, since mMap is
     * null before it.
     */
    private boolean isMapReady = false;
    /**
     * While true, the pin is dragged to the camera centre on every camera move; infoViewClicked
     * clears it so the chosen point stays put.
     */
    private boolean shouldFollowMarker = true;
    private LocationManager locationManager;
    /**
     * The only pin on the map; addMarker removes the previous one before adding a new one.
     */
    private Marker marker;

    /**
     * Holds the address rows and produces the formatted address that the label, copy and share
     * actions all read.
     */
    private AddressAdapter adapter;

    private GeocodingManager geocodingManager;

    /**
     * Created on first use, so the geocoder exists only once an address is looked up.
     */
    private GeocodingManager getGeocodingManager() {
        if (geocodingManager == null) {
            geocodingManager = new GeocodingManager();
        }
        return geocodingManager;
    }

    /**
     * Null until the first info message is shown, and infoViewClicked does nothing while it is
     * null. The hide methods do not clear it.
     */
    private InfoViewType currentInfoViewType;

    /**
     * Set after the first successful lookup and not reset here; the share button ignores taps
     * until then.
     */
    private boolean addressLoaded = false;
    /**
     * Seeded from the permission at launch; onStop clears it and onStart sets it again after
     * restarting updates.
     */
    private boolean lastReportedIsLocationPermissionGranted = false;

    /**
     * Opened by openEditAddressChromeTab and, if no custom tab can open, by
     * openEditAddressBrowser.
     */
    final String EDIT_ADDRESS_URL = "https://register.address.gov.sa/ar";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Updates resume in onStart while no fix is cached, so a return before the first fix
        // starts them again.
        locationManager.stopUpdatingLocation();
        this.lastReportedIsLocationPermissionGranted = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Acts only while no fix is cached. The flag catches permission granted outside the app,
        // e.g. in system settings, and a return after onStop, so that location updates are started
        // once per start rather than again after onCreate started them.
        if (locationManager.currentLocationIfAvailable() == null) {
            if (!LocationUtils.isLocationPermissionGranted(this)) {
                requestLocationPermission();
            } else {
                if (!this.lastReportedIsLocationPermissionGranted) {
                    enableMyLocationOnMap();
                    this.lastReportedIsLocationPermissionGranted = true;
                    hideLocationPermissionError();
                    locationManager.startUpdatingLocation();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Constants.LOCATION_PERMISSION_REQUEST_CODE: {
                // An empty permissions array means the request was interrupted before the user
                // answered, so nothing is shown.
                if (permissions.length == 0)
                    return;

                // Granted: show the blue location dot, start updates and hide the permission panel
                // if it is the one showing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableMyLocationOnMap();
                    locationManager.startUpdatingLocation();
                    hideLocationPermissionError();
                } else {
                    showLocationPermissionError();
                    // After a denial the rationale flag is false when the system will no longer
                    // show the prompt, so the user is sent to app settings; otherwise a retry
                    // dialog asks again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        showLocationPermissionRequiredFromSettingsDialog();
                    } else {
                        showLocationPermissionRequiredDialog();
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Location was switched on from the settings prompt of showGoogleMapsResolvable.
        if (requestCode == Constants.LOCATION_OFF_ACTIVITY_RESULT_CODE && resultCode == RESULT_OK) {
            locationManager.startUpdatingLocation();
        }
    }

    private void initView() {
        // Order matters: location is read and started before assignViews fills the view fields,
        // and click listeners are attached last, after the views and adapter they use are set.
        showAppLaunchAlerts();
        setupLocationManager();
        assignViews();
        initMap();
        setupRecyclerView();

        // The spinner runs from launch until a lookup result, an error or an info message calls
        // hideLoading.
        loading.start();

        // Registers this activity so AdsManager can call removeBannerAd on it.
        AdsManager.shared(this).setAdsManagerMainActivityCommunicator(this);
        AdsManager.shared(this).loadInterstitial();

        setupBannerView();
        setOnClickListeners();
    }

    /**
     * Must run before any method that writes to the info panel, spinner, list or share button,
     * since those fields stay null until here.
     */
    private void assignViews() {
        mainAddressLabel = findViewById(R.id.mainAddressLabel);
        loading = findViewById(R.id.loading);
        loadingGroup = findViewById(R.id.loadingGroup);
        infoGroup = findViewById(R.id.infoGroup);
        infoIco = findViewById(R.id.infoImg);
        infoTitle = findViewById(R.id.infoTitle);
        infoDes = findViewById(R.id.infoDes);
        addressRecyclerView = findViewById(R.id.addressRecyclerView);
        shareBtn = findViewById(R.id.shareBtn);
        // An ImageButton ignores the layout's android:enabled; loading an address enables it.
        shareBtn.setEnabled(false);
    }

    /**
     * The rate prompt appears only when AppRater says it is due.
     */
    private void showAppLaunchAlerts() {
        if (AppRater.shouldShowRateAlert(this))
            AppRater.showRateDialog(this);
    }
    
    /**
     * Reads the permission before starting updates, so onStart does not start them a second time
     * in the same launch.
     */
    private void setupLocationManager() {
        this.lastReportedIsLocationPermissionGranted = LocationUtils.isLocationPermissionGranted(this);
        this.locationManager = new LocationManager(this);
        this.locationManager.setLocationManagerMainActivityCommunicator(this);
        this.locationManager.startUpdatingLocation();
    }

    private void initMap() {
        // The map arrives asynchronously in onMapReady; the rest of this method only moves the
        // watermark view.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        
        // The fragment's view may not be inflated yet, and the lookup by tag can fail; either way
        // the watermark stays where it is.
        if (mapFragment.getView() == null)
            return;

        View googleMapLogo = mapFragment.getView().findViewWithTag("GoogleWatermark");
        if(googleMapLogo == null)
            return;

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)googleMapLogo.getLayoutParams();
        // Passing 0 clears the bottom and right/end anchors, so the top and left/start anchors set
        // next take effect instead of conflicting with them.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_END, 0);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        googleMapLogo.setLayoutParams(rlp);
    }

    private void setupRecyclerView() {
        // Row taps come back to onAddressClick.
        adapter = new AddressAdapter();
        adapter.setOnAddressItemClick(this);

        // Vertical and not reversed, so rows appear in the order of the list passed to updateData.
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        addressRecyclerView.setAdapter(adapter);
    }

    private void setupBannerView() {
        // May be set to null later by removeBannerAd.
        bannerAdView = AdsManager.shared(this).loadAndAddBannerToFrameLayout(findViewById(R.id.adViewContainer), this);
    }

    private void setOnClickListeners() {
        // Copies the whole formatted address; this tap is reported to AdsManager through
        // forceIncrementAdCount without calling checkAndShowAd.
        findViewById(R.id.mainAddressClick).setOnClickListener(view -> {
            AdsManager.shared(MainActivity.this).forceIncrementAdCount();
            VibratorHelper.vibrate(MainActivity.this, VibratorHelper.SUCCESS);
            MainHelpers.copyToClipboard(getString(R.string.completeAddress), adapter.getFormattedAddress(), MainActivity.this);
        });

        findViewById(R.id.infoClick).setOnClickListener(view -> infoViewClicked());

        // Edit, share, rate and about each run their action only as the callback passed to
        // checkAndShowAd.
        findViewById(R.id.editBtnClick).setOnClickListener(view -> AdsManager.shared(MainActivity.this).checkAndShowAd(MainActivity.this, () -> openEditAddressChromeTab()));
        
        findViewById(R.id.shareBtn).setOnClickListener(view -> {
            // Taps before the first successful lookup do nothing.
            if (addressLoaded) {
                AdsManager.shared(MainActivity.this).checkAndShowAd(MainActivity.this, () -> shareAddress());
            }
        });
        
        findViewById(R.id.rateBtn).setOnClickListener(view -> AdsManager.shared(MainActivity.this).checkAndShowAd(MainActivity.this, () -> {
            MainHelpers.openMarket(this, getPackageName());
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }));

        findViewById(R.id.aboutBtn).setOnClickListener(view -> AdsManager.shared(MainActivity.this).checkAndShowAd(MainActivity.this, () -> openAboutActivity()));
    }

    /**
     * Map
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {
        setupMap(googleMap);
    }
    
    /**
     * Stores the map and applies style and limits, then places the pin at once if a fix came in
     * before the map was ready; otherwise locationUpdated places it later.
     */
    private void setupMap(@NonNull GoogleMap googleMap) {
        this.isMapReady = true;
        // The style is read from a raw JSON resource.
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style));
        mMap = googleMap;
        // Bottom padding is 15% of screen height, e.g. 0.15 × 2000 px = 300 px, which lifts the
        // map's centre, and so where the pin settles, above the bottom area.
        mMap.setPadding(0, 0, 0, (int) (0.15 * DimensionsHelpers.getScreenHeightPx()));
        mMap.setIndoorEnabled(false);
        // Shows the blue dot now if permission is already held; onStart and
        // onRequestPermissionsResult call this again once it is granted.
        enableMyLocationOnMap();
        mMap.getUiSettings().setMyLocationButtonEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        // Zoom is kept between 14 and 20, so the 18 and 16 used elsewhere fall inside the range.
        mMap.setMinZoomPreference(14);
        mMap.setMaxZoomPreference(20);
        // Returning true consumes marker taps, so the map neither opens an info window nor moves
        // the camera to the pin.
        mMap.setOnMarkerClickListener(marker -> true);
        mMap.setOnMapClickListener(MainActivity.this);
        mMap.setOnCameraMoveListener(MainActivity.this);
        
        Location currentLocation = locationManager.currentLocationIfAvailable();
        if (currentLocation != null) {
            addMarkerAndAnimateMap(currentLocation);
        }
    }

    /**
     * Needs both the map and either fine or coarse permission; without them it returns silently,
     * since setMyLocationEnabled throws a SecurityException without permission.
     */
    private void enableMyLocationOnMap() {
        if (this.mMap == null)
            return;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        this.mMap.setMyLocationEnabled(true);
    }

    /**
     * Does nothing before the map is ready. Zoom 18 is used for new fixes, 16 when a location is
     * chosen, and the current zoom for map taps.
     */
    private void animateCamera(LatLng target, float zoom) {
        if (this.mMap == null)
            return;

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .tilt(90.0f)  // Sets the tilt of the camera to 90 degrees
                .target(target)
                .zoom(zoom)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Assumes mMap is set; it is reached only from setupMap or after isMapReady is true.
     */
    private void addMarker(Location location) {
        if (this.marker != null)
            this.marker.remove();
        this.marker = mMap.addMarker(new MarkerOptions()
                .position(LocationUtils.convertToLatLng(location))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pinmap))
                .alpha(0.85f)
                .flat(false));
    }

    private void addMarkerAndAnimateMap(Location location) {
        addMarker(location);
        animateCamera(LocationUtils.convertToLatLng(location), 18);
    }

    @Override
    public void onCameraMove() {
        // Each camera frame moves the pin to the new centre, so during the animations from
        // animateCamera the pin travels with the view.
        if (this.shouldFollowMarker) {
            if (this.marker != null) {
                this.marker.setPosition(mMap.getCameraPosition().target);
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Recentres on the tapped point at the current zoom; while following is on, the pin ends
        // up there too.
        animateCamera(latLng, mMap.getCameraPosition().zoom);
    }

    /**
     * Geocoder
     */

    private void getAddress(LatLng latlng) {
        // Hides the info panel and shows the spinner while the lookup runs; the callback then
        // shows either the address or the no-internet panel.
        AnimationHelpers.fadeOut(infoGroup, 1000);
        showLoading();
        
        getGeocodingManager().geocodeLocation(this, latlng, new GeocodingManager.GeocodeResponseCallback() {
            @Override
            public void onGeocode(Address addr, LatLng latLng) {
                // Each of the eight calls below appends exactly one entry, so the list always has
                // eight items in this order, with "-" for missing parts.
                ArrayList<String> arr = new ArrayList<>();

                addToAddressArray(addr.getCountryName(), arr);
                addToAddressArray(addr.getCountryCode(), arr);
                addToAddressArray(addr.getLocality(), arr);
                addToAddressArray(addr.getLocality(), arr);
                addToAddressArray(addr.getSubLocality(), arr);
                addToAddressArray(addr.getThoroughfare(), arr);
                addToAddressArray(addr.getPostalCode(), arr);
                addToAddressArray(addr.getSubThoroughfare(), arr);

                loadAndShowAddress(arr);
            }

            @Override
            public void onError() {
                // Any lookup failure is shown as the no-internet panel, and tapping it retries the
                // lookup at the pin.
                showNoInternetError();
            }
        });
    }

    private void addToAddressArray(String text, ArrayList<String> arr) {
        // Example: a null postal code becomes "-", keeping the entries after it at their
        // positions.
        if (text == null || text.equals("")) {
            arr.add("-");
        } else {
            arr.add(text);
        }
    }

    private void loadAndShowAddress(ArrayList<String> arr) {
        // Enables sharing from now on. The info panel is faded out again in case an error or
        // prompt appeared while the lookup ran.
        addressLoaded = true;
        hideLoading();
        AnimationHelpers.fadeOut(infoGroup, 1000);
        adapter.updateData(arr);
        // The label, copy and share actions all read the same adapter text.
        mainAddressLabel.setText(adapter.getFormattedAddress());
        shareBtn.setEnabled(true);
        AnimationHelpers.fadeIn(addressRecyclerView, 1000);
        AnimationHelpers.fadeIn(findViewById(R.id.mainAddressGroup), 1000);
    }

    private void showNoInternetError() {
        hideLoading();

        // Icon and texts are rewritten only when the panel switches kind; the fade-in runs on
        // every call.
        if (currentInfoViewType != InfoViewType.NO_INTERNET_ERROR) {
            infoIco.setImageResource(R.drawable.nointernet);
            infoTitle.setText(R.string.noInternetErrorTitle);
            infoDes.setText(R.string.noInternetErrorDes);
        }

        currentInfoViewType = InfoViewType.NO_INTERNET_ERROR;

        AnimationHelpers.fadeIn(infoGroup, 1000);
    }

    private void hideInternetError() {
        if (currentInfoViewType != InfoViewType.NO_INTERNET_ERROR)
            return;

        AnimationHelpers.fadeOut(infoGroup, 1000);
    }

    private void showSelectLocation() {
        hideLoading();

        // Same pattern as showNoInternetError, reached after every location fix.
        if (currentInfoViewType != InfoViewType.CHOOSE_LOCATION) {
            infoIco.setImageResource(R.drawable.mapselection);
            infoTitle.setText(R.string.chooseLocationTitle);
            infoDes.setText(R.string.chooseLocationDes);
        }

        currentInfoViewType = InfoViewType.CHOOSE_LOCATION;


        AnimationHelpers.fadeIn(infoGroup, 1000);
    }

    private void hideSelectLocation() {
        // Hides the panel only if it currently shows this kind, so a different message stays
        // visible.
        if (currentInfoViewType != InfoViewType.CHOOSE_LOCATION)
            return;

        AnimationHelpers.fadeOut(infoGroup, 1000);
    }

    private void showLocationPermissionError() {
        hideLoading();

        // Reached after a permission denial; a tap on this panel restarts location updates.
        if (currentInfoViewType != InfoViewType.PERMISSION_ERROR) {
            infoIco.setImageResource(R.drawable.permission_error);
            infoTitle.setText(R.string.permissionErrorTitle);
            infoDes.setText(R.string.permissionErrorDes);
        }

        currentInfoViewType = InfoViewType.PERMISSION_ERROR;

        AnimationHelpers.fadeIn(infoGroup, 1000);
    }

    private void hideLocationPermissionError() {
         // Like hideSelectLocation, this leaves any other kind of message on screen.
         if (currentInfoViewType != InfoViewType.PERMISSION_ERROR)
         return;

         AnimationHelpers.fadeOut(infoGroup, 1000);
    }

    private void showLoading() {
        // Paired with hideLoading; each show method for the panel calls hideLoading first, so the
        // spinner is stopped before the panel appears.
        AnimationHelpers.fadeIn(loadingGroup, 1000);
        loading.start();
    }

    private void hideLoading() {
        AnimationHelpers.fadeOut(loadingGroup, 1000);
        loading.stop();
    }

    private void showLocationPermissionRequiredDialog() {
        VibratorHelper.vibrate(this, VibratorHelper.WARNING);
        // Retry asks for permission again, leading back to onRequestPermissionsResult; cancel just
        // closes the dialog and leaves the permission panel up.
        DialogHelper.showAlert(this, R.string.permissionRequired, R.string.permissionRequiredDes, R.string.retry, R.string.cancel, (dialogInterface, i) -> requestLocationPermission(), (dialogInterface, i) -> {
        });
    }

    private void showLocationPermissionRequiredFromSettingsDialog() {
        VibratorHelper.vibrate(this, VibratorHelper.WARNING);
        // Used when the system will no longer prompt. The settings button opens this app's
        // permission settings, and onStart picks up a grant made there.
        DialogHelper.showAlert(this, R.string.permissionRequiredFromSettings, R.string.permissionRequiredFromSettingsDes, R.string.settings, R.string.cancel, (dialogInterface, i) -> SettingsHelper.openLocationPermissionsAppSettings(MainActivity.this), (dialogInterface, i) -> {
        });
    }

    /**
     * LocationManagerMainActivityCommunicator interface methods
     */

    @Override
    public void speedUpdated(int speedRaw) {

    }

    @Override
    public void shouldRequestLocationPermission() {
        // The user's answer arrives in onRequestPermissionsResult.
        requestLocationPermission();
    }

    @Override
    public void showGoogleMapsResolvable(ResolvableApiException exception) {
        // The user's choice comes back to onActivityResult with LOCATION_OFF_ACTIVITY_RESULT_CODE.
        try {
            // A failed send is only logged.
            exception.startResolutionForResult(MainActivity.this, Constants.LOCATION_OFF_ACTIVITY_RESULT_CODE);
        } catch (IntentSender.SendIntentException sendEx) {
            sendEx.printStackTrace();
        }
    }

    @Override
    public void locationUpdated(Location newLocation) {
        // Before the map is ready the fix is not drawn; setupMap draws whatever
        // currentLocationIfAvailable returns when the map arrives.
        if (isMapReady) {
            addMarker(newLocation);
            animateCamera(LocationUtils.convertToLatLng(newLocation), 18);
        }
        // Every fix asks the user to confirm the location; no address is looked up until the panel
        // is tapped.
        showSelectLocation();
    }

    /**
     * AdsManagerMainActivityCommunicator interface methods
     */

    @Override
    public void removeBannerAd() {
        // Nulling the field makes repeat calls return early; the banner must still have a parent
        // the first time it is removed.
        if (bannerAdView == null)
            return;
        ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
        bannerAdView = null;
    }

    /**
     * View States and actions
     */
    
    private void requestLocationPermission() {
        // Only fine location is requested. The request code must match the case in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.LOCATION_PERMISSION_REQUEST_CODE);
    }

    private void infoViewClicked() {
        // Nothing has been shown yet, so there is no action to take.
        if (currentInfoViewType == null)
            return;
        
        // The switch reads currentInfoViewType when the callback runs, not when the panel was
        // tapped.
        AdsManager.shared(this).checkAndShowAd(this, () -> {
            switch (currentInfoViewType) {
                case NO_INTERNET_ERROR:
                    // This return leaves only the callback; without a pin there is no position to
                    // look up.
                    if (this.marker == null)
                        return;
                    getAddress(this.marker.getPosition());
                    break;
                case CHOOSE_LOCATION:
                    if (this.marker == null)
                        return;
                    // Stops the pin from following the camera, so later camera moves leave the
                    // pin, and the address looked up for it, in place.
                    shouldFollowMarker = false;
                    animateCamera(this.marker.getPosition(), 16);
                    getAddress(this.marker.getPosition());
                    break;
                case PERMISSION_ERROR:
                    // Retries location updates rather than asking for permission directly.
                    locationManager.startUpdatingLocation();
                    break;
            }
        });
    }
    
    private void openAboutActivity() {
        startActivity(new Intent(this, AboutActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    
    private void shareAddress() {
        // Plain-text send through a chooser, carrying the same formatted address shown in the
        // label.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, adapter.getFormattedAddress());
        startActivity(Intent.createChooser(sendIntent, getString(R.string.shareCompleteAddress)));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    
    private void openEditAddressChromeTab() {
        try {
            // Opens the edit page in a light-themed custom tab; if no app can handle it, falls
            // back to a plain browser intent.
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setColorScheme(CustomTabsIntent.COLOR_SCHEME_LIGHT).build();
            customTabsIntent.launchUrl(this, Uri.parse(EDIT_ADDRESS_URL));
        } catch (ActivityNotFoundException e) {
            openEditAddressBrowser();
        }
    }
    
    private void openEditAddressBrowser() {
        try {
            // If no app can open the page either, the exception is caught and nothing happens.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EDIT_ADDRESS_URL));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
    
    /**
     * OnAddressItemClick
     */

    @Override
    public void onAddressClick(@NonNull String title, @NonNull String content) {
        // Same feedback as the main address tap, but copies only this row's content, with its
        // title.
        AdsManager.shared(this).forceIncrementAdCount();
        VibratorHelper.vibrate(this, VibratorHelper.SUCCESS);
        MainHelpers.copyToClipboard(title, content, this);
    }
}
