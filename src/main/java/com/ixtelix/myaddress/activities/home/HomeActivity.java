/*
 * Runs the home screen: it manages device location and its permission, shows ads, and answers
 * address lookups for the map, search and verify tabs by injecting scripts into an embedded
 * WebView that loads a remote map site. Each request method stores its handler and builds a script
 * runnable, which runs at once or waits until onPageFinished marks the page ready. The script
 * posts through the page's own $.ajax and reports back through a JavascriptInterface listener. The
 * listener parses the JSON into Address objects, calls the handler on the UI thread, then clears
 * it. Location updates start in onCreate and stop in onStop or after the first fix reaches the map
 * tab.
 */
package com.ixtelix.myaddress.activities.home;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.ResolvableApiException;
import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.activities.home.navigation.NavigationActivity;
import com.ixtelix.myaddress.activities.home.navigation.NavigationPage;
import com.ixtelix.myaddress.fragments.tabs.map.communicators.MapFragmentToActivityCommunicator;
import com.ixtelix.myaddress.fragments.tabs.search.communicators.SearchFragmentToActivityCommunicator;
import com.ixtelix.myaddress.fragments.tabs.verify.communicators.VerifyFragmentToActivityCommunicator;
import com.ixtelix.myaddress.helpers.DialogHelper;
import com.ixtelix.myaddress.helpers.MainHelpers;
import com.ixtelix.myaddress.helpers.SettingsHelper;
import com.ixtelix.myaddress.helpers.VibratorHelper;
import com.ixtelix.myaddress.models.Address;
import com.ixtelix.myaddress.others.AppRater;
import com.ixtelix.myaddress.others.Constants;
import com.ixtelix.myaddress.others.ads_manager.AdsManager;
import com.ixtelix.myaddress.others.location.LocationManager;
import com.ixtelix.myaddress.others.location.LocationUtils;
import com.ixtelix.myaddress.others.location.communicators.LocationManagerMainActivityCommunicator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends NavigationActivity implements LocationManagerMainActivityCommunicator,
        MapFragmentToActivityCommunicator, SearchFragmentToActivityCommunicator,
        VerifyFragmentToActivityCommunicator {

    /**
     * Created in setupLocationManager during onCreate; the lifecycle methods below use it without
     * a null check, so they rely on onCreate having run first.
     */
    private LocationManager locationManager;
    /**
     * onStart starts updates only while this is false, and sets it when it does.
     */
    private boolean lastReportedIsLocationPermissionGranted = false;
    private AdView bannerAdView;

    // WebView
    private WebView webView;
    /**
     * True only after a main-frame load finished without error; request methods inject scripts
     * directly only while it holds, otherwise they queue them.
     */
    private boolean isWebViewReady = false;
    /**
     * Set by a main-frame error and cleared by the next good load; a queued request triggers a
     * reload only while it is true, so a load still in progress is not restarted.
     */
    private boolean isWebViewEncounteredError = false;
    /**
     * Marks that the next onPageFinished follows a failed load, so that one callback skips setting
     * the page ready.
     */
    private boolean justReceivedError = false;

    // Callbacks
    private QueryAddressHandler currentQueryAddressHandler;
    /**
     * One handler per lookup kind: a new request replaces the stored one, and any callback clears
     * it, so each stored handler hears at most one result.
     */
    private SearchAddressHandler currentSearchAddressHandler;
    private VerifyAddressHandler currentVerifyAddressHandler;

    // On Load Runnables
    private Runnable onLoadQueryRunnable;
    /**
     * Scripts waiting for the page; onPageFinished runs each once and nulls it. A second request
     * of the same kind before the load replaces the first one's script.
     */
    private Runnable onLoadSearchRunnable;
    private Runnable onLoadVerifyRunnable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it already exists when the parent class's
        // onCreate runs.
        setContentView(R.layout.activity_home);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        locationManager.stopUpdatingLocation();
        // Updates stopped here restart in onStart while no location is known yet.
        lastReportedIsLocationPermissionGranted = false;
    }

    /**
     * Only acts while no location is known yet. Updates restart here on the first start after
     * permission changed from missing to granted, and on each return after onStop stopped them.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (locationManager.currentLocationIfAvailable() == null) {
            if (!LocationUtils.isLocationPermissionGranted(this)) {
                // Without permission it asks again on every start; the answer arrives in
                // onRequestPermissionsResult.
                requestLocationPermission();
            } else {
                if (!lastReportedIsLocationPermissionGranted) {
                    lastReportedIsLocationPermissionGranted = true;
                    locationManager.startUpdatingLocation();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case Constants.LOCATION_PERMISSION_REQUEST_CODE: {
                // An empty permissions array means the request was interrupted before the user
                // answered, so nothing is done.
                if (permissions.length == 0) {
                    // No permissions in the result
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Tells the map tab first, if it is attached, then starts updates; only the
                    // first entry is read because only one permission is requested.
                    if (getAdapter().getMapCommunicator() != null) getAdapter().getMapCommunicator().locationPermissionGranted();
                    locationManager.startUpdatingLocation();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        //Permission was denied with 'Never ask again'
                        showLocationPermissionRequiredFromSettingsDialog();
                    } else {
                        //Permission was denied
                        showLocationPermissionRequiredDialog();
                    }
                }

                break;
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
        showAppLaunchAlerts();
        setupLocationManager();
        setupWebView();
        AdsManager.shared(this).loadInterstitial();
        setupBannerView();
    }

    private void showAppLaunchAlerts() {
        if (AppRater.shouldShowRateAlert(this)) AppRater.showRateDialog(this);
    }

    private void setupLocationManager() {
        // Captured before updates start, so with permission already granted the onStart that
        // follows onCreate sees true and does not start updates a second time.
        lastReportedIsLocationPermissionGranted = LocationUtils.isLocationPermissionGranted(this);
        locationManager = new LocationManager(this);
        locationManager.setLocationManagerMainActivityCommunicator(this);
        locationManager.startUpdatingLocation();
    }

    @SuppressWarnings("deprecation")
    private void setupWebView() {
        // Clears every stored cookie before the page loads, so each creation starts without
        // cookies from earlier runs; API 22 added removeAllCookies and flush, while older versions
        // go through CookieSyncManager.
        if (Build.VERSION.SDK_INT >= 22) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr= CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();
            CookieManager cookieManager=CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }

        webView = findViewById(R.id.webView);

        // Enable JavaScript
        WebSettings webSettings = webView.getSettings();
        // DOM storage and JavaScript must be on, because every lookup runs as an injected script
        // that calls the page's own $.ajax.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUserAgentString("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2228.0 Safari/537.36");
        // The names given here must match the window.<name> objects that the injected scripts call
        // back into.
        webView.addJavascriptInterface(new QueryAddressJavascriptListener(), "QueryAddressJavascriptListener");
        webView.addJavascriptInterface(new SearchAddressJavascriptListener(), "SearchAddressJavascriptListener");
        webView.addJavascriptInterface(new VerifyAddressJavascriptListener(), "VerifyAddressJavascriptListener");

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires for a failed load; the flag set in onReceivedError
                // makes that one call return without marking the page ready or running queued
                // scripts, which stay queued for the next load.
                if (justReceivedError) {
                    justReceivedError = false;
                    return;
                }
                // Each queued script runs once after a good load, in query, search, verify order,
                // and is then dropped.
                isWebViewReady = true;
                isWebViewEncounteredError = false;
                // Run OnLoad Runnables
                if (onLoadQueryRunnable != null) {
                    onLoadQueryRunnable.run();
                    onLoadQueryRunnable = null;
                }
                if (onLoadSearchRunnable != null) {
                    onLoadSearchRunnable.run();
                    onLoadSearchRunnable = null;
                }
                if (onLoadVerifyRunnable != null) {
                    onLoadVerifyRunnable.run();
                    onLoadVerifyRunnable = null;
                }
                System.out.println("WebView Loaded Successfully");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself failing matters; a failed image or script leaves it usable.
                if (!request.isForMainFrame()) return;
                justReceivedError = true;
                // Handlers waiting on this page fail at once, but queued scripts of every kind are
                // kept and run after the next good load.
                isWebViewReady = false;
                isWebViewEncounteredError = true;
                System.out.println("Error Loading WebView");
                // Handle Errors
                if (currentQueryAddressHandler != null) {
                    currentQueryAddressHandler.onError();
                    currentQueryAddressHandler = null;
                }
                if (currentSearchAddressHandler != null) {
                    currentSearchAddressHandler.onError();
                    currentSearchAddressHandler = null;
                }
                if (currentVerifyAddressHandler != null) {
                    currentVerifyAddressHandler.onError();
                    currentVerifyAddressHandler = null;
                }
            }
        });

        webView.loadUrl("https://maps.splonline.com.sa/");
    }

    /**
     * Loads the same start page again; its onPageFinished then runs whatever scripts are queued.
     */
    private void reloadWebView() {
        System.out.println("WebView Reload");
        webView.loadUrl("https://maps.splonline.com.sa/");
    }

    private void setupBannerView() {
        bannerAdView = AdsManager.shared(this).loadAndAddBannerToFrameLayout(findViewById(R.id.adViewContainer), this);
    }

    // MARK: - LocationManagerMainActivityCommunicator
    @Override
    public void shouldRequestLocationPermission() {
        requestLocationPermission();
    }

    @Override
    public void showGoogleMapsResolvable(ResolvableApiException resolvable) {
        // The outcome of the system prompt returns in onActivityResult under
        // LOCATION_OFF_ACTIVITY_RESULT_CODE; if the prompt cannot be sent, the failure is only
        // printed.
        try {
            // Show the dialog by calling startResolutionForResult().
            resolvable.startResolutionForResult(this, Constants.LOCATION_OFF_ACTIVITY_RESULT_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void locationUpdated(Location location) {
        // If the map tab is not attached yet, the fix is dropped and updates keep running, so a
        // later fix can still reach it.
        if (getAdapter().getMapCommunicator() != null) {
            getAdapter().getMapCommunicator().locationUpdated(location);
            // Stop Updating Location by default when location is update once
            locationManager.stopUpdatingLocation();
        }
    }

    @Override
    public void speedUpdated(int speed) {

    }

    // MARK: - LocationManagerMainActivityCommunicator Utils
    private void requestLocationPermission() {
        // The result comes back through onRequestPermissionsResult with the same request code.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                Constants.LOCATION_PERMISSION_REQUEST_CODE);
    }

    private void showLocationPermissionRequiredDialog() {
        // Retry asks again; cancel only bumps the ad counter and leaves location off.
        VibratorHelper.vibrate(this, VibratorHelper.WARNING);
        DialogHelper.showAlert(this,
                R.string.permissionRequired,
                R.string.permissionRequiredDes,
                R.string.retry, R.string.cancel,
                (dialog, which) -> requestLocationPermission(),
                (dialog, which) -> AdsManager.shared(HomeActivity.this).forceIncrementAdCount());
    }

    private void showLocationPermissionRequiredFromSettingsDialog() {
        // Used when the system prompt can no longer be shown: the positive button opens this app's
        // permission settings, and onStart checks the permission again when the user returns.
        VibratorHelper.vibrate(this, VibratorHelper.WARNING);
        DialogHelper.showAlert(this,
                R.string.permissionRequiredFromSettings,
                R.string.permissionRequiredFromSettingsDes,
                R.string.settings,
                R.string.cancel,
                (dialog, which) -> SettingsHelper.openLocationPermissionsAppSettings(HomeActivity.this),
                (dialog, which) -> AdsManager.shared(HomeActivity.this).forceIncrementAdCount());
    }

    // MARK: - MapFragmentToActivityCommunicator
    // Load JS right inside WebView to get info about current position
    @Override
    public void requestQueryAddress(double latitude, double longitude, QueryAddressHandler handler) {
        // Replaces any earlier query handler, which then gets no callback.
        this.currentQueryAddressHandler = handler;

        // Coordinates are joined as Java double text, e.g. 24.7 and 46.6 give
        // {'lat':24.7,'lng':46.6}. The script reads the verification token from the page's first
        // element of that name and sends it as a header. On success it passes back the JSON text
        // and the same coordinates, so the listener can attach them to the Address.
        Runnable runnable = () -> webView.loadUrl("javascript: " +
                "var dataOut={'lat':"+latitude+",'lng':"+longitude+"};" +
                "var token=document.getElementsByName(\"__RequestVerificationToken\")[0].value;" +
                "var headers={};headers['__RequestVerificationToken']=token;" +
                "$.ajax({type:'POST'," +
                "url:appURL+\"QuickSearch/IdentifySearchEngine\"," +
                "data:dataOut," +
                "dataType:\"json\"," +
                "headers:headers," +
                "success:function(data){window.QueryAddressJavascriptListener.onReceive(JSON.stringify(data),"+latitude+","+longitude+");}," +
                "error:function(err){if(err)window.QueryAddressJavascriptListener.onError(err);}});");
        // Before the page is ready the script is queued; a reload starts only after a failed load,
        // and otherwise the load in progress runs it from onPageFinished.
        if (!isWebViewReady) {
            onLoadQueryRunnable = runnable;
            if (isWebViewEncounteredError) reloadWebView();
        } else
            runnable.run();

    }

    /**
     * JavascriptInterface methods are called on a WebView background thread, not the UI thread, so
     * each result reaches the handler through runOnUiThread.
     */
    public class QueryAddressJavascriptListener {
        @JavascriptInterface
        public void onReceive(String jsonString, double latitude, double longitude) {
            System.out.println(jsonString);
            try {
                JSONObject json = new JSONObject(jsonString);
                String pkAddressID = json.getString("pkAddressID");
                // A JSON null read with getString comes back as the text null, which here means no
                // address at these coordinates.
                if (pkAddressID.equals("null")) {
                    runOnUiThread(() -> {
                        // The handler is read inside the UI-thread block because an error callback
                        // may already have cleared it.
                        if (currentQueryAddressHandler != null) {
                            currentQueryAddressHandler.onNoAddressFound();
                            currentQueryAddressHandler = null;
                        }
                    });
                    return;
                }
                // A missing key throws JSONException, which turns the whole reply into onError.
                String city = json.getString("CityArabicName");
                String district = json.getString("DistrictArabicName");
                String street = json.getString("StreetArabicName");
                String cityEn = json.getString("CityEnglishName");
                String districtEn = json.getString("DistrictEnglishName");
                String streetEn = json.getString("StreetEnglishName");
                String buildingNo = json.getString("BuildingNo");
                String shortAddress = json.getString("ShortAddress");
                String additionalNumber = json.getString("AdditionalNo");
                String zipCode = json.getString("ZipCodeID");
                Address address = new Address(city, city, district, street, cityEn, cityEn, districtEn, streetEn,
                        buildingNo, shortAddress, additionalNumber, zipCode, null, latitude, longitude);
                System.out.println(address);
                runOnUiThread(() -> {
                    if (currentQueryAddressHandler != null) {
                        currentQueryAddressHandler.onReceive(address);
                        currentQueryAddressHandler = null;
                    }
                });
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    if (currentQueryAddressHandler != null) {
                        currentQueryAddressHandler.onError();
                        currentQueryAddressHandler = null;
                    }
                });
            }
        }

        @JavascriptInterface
        public void onError(String error) {
            System.out.println(error);
            runOnUiThread(() -> {
                if (currentQueryAddressHandler != null) {
                    currentQueryAddressHandler.onError();
                    currentQueryAddressHandler = null;
                }
            });
        }
    }

    /**
     * Callbacks for requestQueryAddress; onNoAddressFound is kept apart from onError, which covers
     * a failed page load, a script error and an unparsable reply.
     */
    public interface QueryAddressHandler {
        void onReceive(Address address);
        void onNoAddressFound();
        void onError();
    }

    @Override
    public Location getCurrentLocation() {
        return locationManager.getCurrentOrLastCachedLocationIfAvailable();
    }

    @Override
    public void startUpdatingLocation() {
        locationManager.startUpdatingLocation();
    }

    // Escapes a value for use inside a double-quoted JS string
    private static String escapeJs(String value) {
        // A null value becomes the text null; callers that wrap the result in quotes get the
        // string "null", not a JS null.
        if (value == null) return "null";
        // Backslashes are doubled first, because otherwise the backslashes added before quotes
        // would be doubled too; e.g. a"b\ becomes a\"b\\.
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void requestSearchAddress(String query, SearchAddressHandler handler) {
        // Replaces any earlier search handler, which then gets no callback.
        this.currentSearchAddressHandler = handler;

        // The whole script sits in try/catch, so a page-side exception, such as a missing token
        // element, reaches onError with its message.
        Runnable runnable = () -> {
            System.out.println("Will inject JS");
            // Language rule: a query of only digits and spaces follows the page's localization;
            // otherwise it is ar when the query has any character in U+0600–U+06FF, else en.
            // Example: 1234 uses the page setting, Riyadh gives en.
            String js = "javascript: " +
                    "try{var mapId=LuceneMapId.SERVICE;var language=\"en\";" +
                    "var query=\""+escapeJs(query)+"\";" +
                    "mapId=QuickSearch.getPrefferedSearchMapId(query);" +
                    "if(!/[^0-9\\s]/.test(query)){if(localization.isArabic)language=\"ar\";else language=\"en\"}" +
                    "else{var arabic=/[\\u0600-\\u06FF]/;if(arabic.test(query))language=\"ar\"}" +
                    "var newQuery=QuickSearch.filterStringForSearch(query);" +
                    "var dataOut={'query':newQuery,'lang':language,'MapId':2,'pageNumber':1};" +
                    "var token=document.getElementsByName(\"__RequestVerificationToken\")[0].value;" +
                    "var headers={};headers['__RequestVerificationToken']=token;" +
                    "$.ajax({type:'POST'," +
                    "url:appURL+\"QuickSearch/QuickSearchFor\"," +
                    "data:dataOut," +
                    "dataType:\"json\"," +
                    "headers:headers," +
                    "success:function(data){window.SearchAddressJavascriptListener.onReceive(JSON.stringify(data))}," +
                    "error:function(err){if(err){" +
                    "window.SearchAddressJavascriptListener.onError(err)}}})}catch(e){window.SearchAddressJavascriptListener.onError(e.message)}";
            System.out.println(js);
            webView.loadUrl(js);
        };

        if (!isWebViewReady) {
            onLoadSearchRunnable = runnable;
            if (isWebViewEncounteredError) reloadWebView();
        } else
            runnable.run();
    }

    public class SearchAddressJavascriptListener {
        @JavascriptInterface
        public void onReceive(String jsonString) {
            try {
                // Entries whose CityName is -1 are skipped, and an empty or fully skipped array
                // still calls onReceive with an empty list; a missing key in any entry fails the
                // whole reply.
                JSONArray json = new JSONArray(jsonString);
                ArrayList<Address> addresses = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    String city = json.getJSONObject(i).getString("CityName");
                    if (city.equals("-1")) continue;
                    String region = json.getJSONObject(i).getString("RegionName");
                    String district = json.getJSONObject(i).getString("DistrictName");
                    String street = json.getJSONObject(i).getString("StreetName");
                    String buildingNo = json.getJSONObject(i).getString("BuildingNumber");
                    String shortAddress = json.getJSONObject(i).getString("ShortAddress");
                    String additionalNo = json.getJSONObject(i).getString("AdditionalNumber");
                    String zipCode = json.getJSONObject(i).getString("ZipCode");
                    // GeoYCoordinate is read as latitude and GeoXCoordinate as longitude.
                    double latitude = json.getJSONObject(i).getDouble("GeoYCoordinate");
                    double longitude = json.getJSONObject(i).getDouble("GeoXCoordinate");
                    Address address = new Address(city, region, district, street, buildingNo,
                            shortAddress, additionalNo, zipCode, null, latitude, longitude);
                    addresses.add(address);
                }
                System.out.println(addresses);
                runOnUiThread(() -> {
                    if (currentSearchAddressHandler != null) {
                        currentSearchAddressHandler.onReceive(addresses);
                        currentSearchAddressHandler = null;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    if (currentSearchAddressHandler != null) {
                        currentSearchAddressHandler.onError();
                        currentSearchAddressHandler = null;
                    }
                });
            }
        }

        @JavascriptInterface
        public void onError(String error) {
            // The error text from the page is ignored; the handler only learns that the search
            // failed.
            runOnUiThread(() -> {
                if (currentSearchAddressHandler != null) {
                    currentSearchAddressHandler.onError();
                    currentSearchAddressHandler = null;
                }
            });
        }
    }

    public interface SearchAddressHandler {
        void onReceive(ArrayList<Address> addresses);
        void onError();
    }

    @Override
    public void showAddressOnMap(Address address) {
        // The address is shown from the callback after switching to the map page; if the map tab
        // has no communicator by then, nothing is shown.
        navigateToPage(NavigationPage.MAP, () -> {
            if (getAdapter().getMapCommunicator() != null) getAdapter().getMapCommunicator().showAddress(address);
        });
    }

    @Override
    public void requestVerifyAddress(String shortAddress, String buildingNo, String street, String zipCode,
                                     String additionalNo, VerifyAddressHandler handler) {
        // Replaces any earlier verify handler, which then gets no callback.
        this.currentVerifyAddressHandler = handler;

        Runnable runnable = () -> {
            System.out.println("Will inject JS");
            // The request language follows the street text: ar unless MainHelpers judges it
            // English.
            boolean isEnglish = MainHelpers.isEnglishCharacters(street);
            // Each field becomes a quoted, escaped JS string, or a bare null when absent; e.g.
            // buildingNo 12 gives "12" and null gives null.
            String number = buildingNo == null ? "null" : "\"" + escapeJs(buildingNo) + "\"";
            String streetName = street == null ? "null" : "\"" + escapeJs(street) + "\"";
            String postCodeId = zipCode == null ? "null" : "\"" + escapeJs(zipCode) + "\"";
            String additionalNumber = additionalNo == null ? "null" : "\"" + escapeJs(additionalNo) + "\"";
            String shortAddr = shortAddress == null ? "null" : "\"" + escapeJs(shortAddress) + "\"";
            // (!isEnglish) is joined as true or false, so the script itself picks ar or en; only
            // one row, starting at row 0, is requested.
            String js = "javascript: var lang=("+
                    (!isEnglish)+"?\"ar\":\"en\");"+
                    "var token=document.getElementsByName(\"__RequestVerificationToken\")[0].value;"+
                    "var headers={};headers['__RequestVerificationToken']=token;"+
                    "var dataOut={regionID:null,cityID:null,districtID:null,typeID:25,"+
                    "subtypeID:null,serviceName:null,lang:lang,numberRows:1,rowsNth:0,"+
                    "zipCode:"+postCodeId+","+
                    "additionalNumber:"+additionalNumber+","+
                    "buildingNumber:"+number+","+
                    "streetName:"+streetName+","+
                    "shortAddress: "+shortAddr+","+
                    "tableMapID:LuceneMapId.ADDRESS};"+
                    "$.ajax({type:'POST',"+
                    "url:appURL+\"AdvancedSearch/GetFeatures\","+
                    "data:dataOut,"+
                    "dataType:\"json\","+
                    "headers:headers,"+
                    "success:function(data){window.VerifyAddressJavascriptListener.onReceive(JSON.stringify(data))},"+
                    "error:function(err){window.VerifyAddressJavascriptListener.onError(err)}});";
            webView.loadUrl(js);
        };

        if (!isWebViewReady) {
            onLoadVerifyRunnable = runnable;
            if (isWebViewEncounteredError) reloadWebView();
        } else
            runnable.run();
    }

    public class VerifyAddressJavascriptListener {
        @JavascriptInterface
        public void onReceive(String jsonString) {
            try {
                JSONArray json = new JSONArray(jsonString);
                // An empty array means no match; otherwise only the first entry is used and the
                // rest are ignored.
                if (json.length() < 1) {
                    runOnUiThread(() -> {
                        if (currentVerifyAddressHandler != null) {
                            currentVerifyAddressHandler.onAddressNotFound();
                            currentVerifyAddressHandler = null;
                        }
                    });
                    return;
                }
                String city = json.getJSONObject(0).getString("CityName");
                String region = json.getJSONObject(0).getString("RegionName");
                String district = json.getJSONObject(0).getString("DistrictName");
                String street = json.getJSONObject(0).getString("StreetName");
                String buildingNo = json.getJSONObject(0).getString("BuildingNumber");
                String shortAddress = json.getJSONObject(0).getString("ShortAddress");
                String additionalNumber = json.getJSONObject(0).getString("AdditionalNumber");
                String zipCode = json.getJSONObject(0).getString("ZipCode");
                double latitude = json.getJSONObject(0).getDouble("GeoYCoordinate");
                double longitude = json.getJSONObject(0).getDouble("GeoXCoordinate");
                Address address = new Address(city, region, district, street, buildingNo,
                        shortAddress, additionalNumber, zipCode, null, latitude, longitude);
                runOnUiThread(() -> {
                    if (currentVerifyAddressHandler != null) {
                        currentVerifyAddressHandler.onAddressVerified(address);
                        currentVerifyAddressHandler = null;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    if (currentVerifyAddressHandler != null) {
                        currentVerifyAddressHandler.onError();
                        currentVerifyAddressHandler = null;
                    }
                });
            }
        }

        @JavascriptInterface
        public void onError(String error) {
            runOnUiThread(() -> {
                if (currentVerifyAddressHandler != null) {
                    currentVerifyAddressHandler.onError();
                    currentVerifyAddressHandler = null;
                }
            });
        }
    }

    /**
     * At most one of these is called per stored handler, always on the UI thread.
     */
    public interface VerifyAddressHandler {
        void onAddressVerified(Address address);
        void onAddressNotFound();
        void onError();
    }
}
