/*
 * Exercises HomeActivity, whose pager holds map, search, verify and more pages, under Robolectric.
 * Tests launch with location granted and reach a page's view by scanning the fragment manager for
 * its fragment type. They act as the address website by firing the WebView client's page-finished
 * callback and then calling the activity's JavaScript listener objects with hand-made JSON. A
 * chosen search or verify result switches the pager back to page 0 and puts the address on the map
 * card, which cardLine reads.
 */
package com.ixtelix.myaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.ixtelix.myaddress.activities.about.AboutActivity;
import com.ixtelix.myaddress.activities.home.HomeActivity;
import com.ixtelix.myaddress.fragments.tabs.map.MapFragment;
import com.ixtelix.myaddress.fragments.tabs.more.MoreFragment;
import com.ixtelix.myaddress.fragments.tabs.search.SearchFragment;
import com.ixtelix.myaddress.fragments.tabs.verify.VerifyFragment;
import com.ixtelix.myaddress.others.data_access.SharedPrefDataAccess;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

public class FourTabHomeTest extends AppTestBase {

    /**
     * One result in the site's JSON form; GeoYCoordinate holds the latitude and GeoXCoordinate the
     * longitude.
     */
    private static final String OLAYA = "{\"CityName\":\"الرياض\",\"RegionName\":\"منطقة الرياض\",\"DistrictName\":\"العليا\","
            + "\"StreetName\":\"شارع العليا\",\"BuildingNumber\":\"7596\",\"ShortAddress\":\"RRRD2929\",\"AdditionalNumber\":\"2929\","
            + "\"ZipCode\":\"12214\",\"GeoYCoordinate\":24.7136,\"GeoXCoordinate\":46.6753}";
    /**
     * The card line built from OLAYA: building number and street, district, city and zip, then the
     * additional number after a dash.
     */
    private static final String OLAYA_LINE = "7596 شارع العليا, العليا, الرياض 12214 - 2929";

    /**
     * Set by open or by a test that launches on its own; page, currentPage, loadedSite and
     * cardLine all read it, so it must be set before they are called.
     */
    private HomeActivity home;

    private HomeActivity open() {
        grantLocation();
        home = launch(HomeActivity.class).get();
        return home;
    }

    /**
     * Returns the first fragment of the given type and fails the test if the pager has not created
     * that page.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private void click(View view) {
        view.performClick();
        idle();
    }

    private int currentPage() {
        return ((ViewPager2) home.findViewById(R.id.mainViewPager)).getCurrentItem();
    }

    /**
     * Acts as the address site: finishes loading the page, which runs the waiting request.
     */
    private ShadowWebView loadedSite() {
        WebView webView = home.findViewById(R.id.webView);
        ShadowWebView site = shadowOf(webView);
        // A request queued by a click runs only when this callback fires, so tests call it after
        // clicking search or confirm.
        site.getWebViewClient().onPageFinished(webView, "https://maps.splonline.com.sa/");
        return site;
    }

    private void type(View page, int fieldId, String text) {
        View field = page.findViewById(fieldId);
        // A field id may name a plain EditText or a wrapper whose first child is the EditText.
        EditText editText = field instanceof EditText ? (EditText) field : (EditText) ((ViewGroup) field).getChildAt(0);
        editText.setText(text);
    }

    private void goOffline() {
        // A null active network makes the device count as offline for the app's connectivity
        // checks.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private String cardLine() {
        return ((TextView) page(MapFragment.class).findViewById(R.id.addressLabel)).getText().toString();
    }

    @Test
    public void tabsSwitchPagesAndHighlightTheirTab() {
        open();
        click(home.findViewById(R.id.tab3Click));
        assertEquals(2, currentPage());
        // The selected tab's icon gets a colour filter, while the other tabs have none.
        assertNotNull(((ImageButton) home.findViewById(R.id.tab3)).getColorFilter());
        assertNull(((ImageButton) home.findViewById(R.id.tab1)).getColorFilter());
    }

    @Test
    public void relocateBringsTheCameraBackToTheFix() {
        open();
        sendFix(24.7136, 46.6753, 0, 1000);
        GoogleMap map = map(home);
        assertEquals(24.7136, map.getCameraPosition().target.latitude, 1e-9);
        // Updates stop after the first fix, which stays cached.
        assertEquals(24.7136, SharedPrefDataAccess.getCachedLocationIfAvailable(app).getLatitude(), 1e-5);

        // After a tap moves the camera away, relocate returns it to the cached fix at zoom 18.
        tapAt(mapSurface(home), 0.75f, 0.25f);
        LatLng tapped = map.getCameraPosition().target;
        assertTrue(tapped.latitude > 24.7136);
        click(page(MapFragment.class).findViewById(R.id.relocateBtn));
        assertEquals(24.7136, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(18f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void locationSwitchedOnFromTheSettingsPromptBringsTheFirstFix() {
        grantLocation();
        setLocationOn(false);
        home = launch(HomeActivity.class).get();
        switchLocationOnFromThePrompt(home);
        sendFix(24.7136, 46.6753, 0, 1000);
        assertEquals(24.7136, map(home).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void aFixWhileTheMapIsLoadingStillCentresIt() {
        grantLocation();
        // The launch stops short of visible(), so the map is still loading when the fix arrives;
        // visible() is called only afterwards.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create().start().postCreate(null).resume();
        idle();
        home = controller.get();
        // The pages are laid out and their map is still loading when the provider hands over a fix.
        View pager = home.findViewById(R.id.mainViewPager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.7136);
        fix.setLongitude(46.6753);
        // The fix goes straight to every registered listener, so it is handled before the map is
        // ready; the final assertion shows that the fix is kept and applied once the map loads.
        for (LocationListener provider : shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners()) {
            provider.onLocationChanged(fix);
        }
        controller.visible();
        idle();
        assertEquals(24.7136, map(home).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void leavingBeforeTheFirstFixRestartsUpdatesOnReturn() {
        grantLocation();
        ActivityController<HomeActivity> controller = launch(HomeActivity.class);
        home = controller.get();
        controller.pause().stop();
        controller.restart().resume();
        idle();
        sendFix(24.7136, 46.6753, 0, 1000);
        assertEquals(24.7136, map(home).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void permissionDeniedForGoodOffersTheSettings() {
        home = launch(HomeActivity.class).get();
        // Without a rationale the denial is treated as final and the settings dialog appears.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.permissionRequiredFromSettingsDes), dialogMessage());
    }

    @Test
    public void searchChecksTheQueryThenShowsTheSitesResultsOnTheMap() {
        open();
        View search = page(SearchFragment.class);
        // Searching with an empty field moves focus to the field instead of running a search.
        click(search.findViewById(R.id.searchBtn));
        assertTrue(search.findViewById(R.id.searchField).hasFocus());

        // A two-letter query is rejected with the too-short dialog.
        type(search, R.id.searchField, "عل");
        click(search.findViewById(R.id.searchBtn));
        assertEquals(home.getString(R.string.addressSearchTooShortErrorDes), dialogMessage());

        // The query uses Arabic-Indic digits; the script asserted below carries ASCII digits, so
        // the app converts them before embedding the query.
        type(search, R.id.searchField, "٧٥٩٦ العليا");
        click(search.findViewById(R.id.searchBtn));
        ShadowWebView site = loadedSite();
        assertTrue(site.getLastLoadedUrl().contains("QuickSearch/QuickSearchFor"));
        assertTrue(site.getLastLoadedUrl().contains("var query=\"7596 العليا\";"));
        // Setting the city name to "-1" marks that entry as one the app drops, leaving one row out
        // of two.
        String skipped = OLAYA.replace("\"CityName\":\"الرياض\"", "\"CityName\":\"-1\"");
        ((HomeActivity.SearchAddressJavascriptListener) site.getJavascriptInterface("SearchAddressJavascriptListener"))
                .onReceive("[" + skipped + "," + OLAYA + "]");
        RecyclerView results = search.findViewById(R.id.searchRecyclerView);
        assertEquals(1, results.getAdapter().getItemCount());

        // Choosing a result switches to page 0 and shows its line on the map card.
        click(row(results, 0));
        assertEquals(0, currentPage());
        assertEquals(OLAYA_LINE, cardLine());
    }

    @Test
    public void searchOfflineOrFailingSaysSo() {
        open();
        View search = page(SearchFragment.class);
        type(search, R.id.searchField, "شارع العليا");
        click(search.findViewById(R.id.searchBtn));
        ((HomeActivity.SearchAddressJavascriptListener) loadedSite().getJavascriptInterface("SearchAddressJavascriptListener")).onError("timeout");
        assertEquals(home.getString(R.string.addressSearchErrorDes), dialogMessage());

        goOffline();
        click(search.findViewById(R.id.searchBtn));
        assertEquals(home.getString(R.string.noInternetError2Des), dialogMessage());
    }

    @Test
    public void aFailedImageOfTheSiteLeavesItReady() {
        open();
        View search = page(SearchFragment.class);
        type(search, R.id.searchField, "شارع العليا");
        click(search.findViewById(R.id.searchBtn));
        WebView webView = home.findViewById(R.id.webView);
        // A proxy builds a request whose isForMainFrame returns false and whose other methods
        // return null, so the error looks like a failed sub-resource such as an image.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
        shadowOf(webView).getWebViewClient().onReceivedError(webView, image, null);
        ShadowWebView site = loadedSite();
        // That kind of error shows no dialog, and the query still runs once the page finishes.
        assertNull(dialogMessage());
        assertTrue(site.getLastLoadedUrl().contains("QuickSearch/QuickSearchFor"));
    }

    @Test
    public void verifyNeedsAShortAddressThenShowsTheMatchOnTheMap() {
        open();
        View verify = page(VerifyFragment.class);
        type(verify, R.id.buildingNoField, "7596");
        // A building number alone is not enough: confirm asks for the required fields until a
        // short address is typed.
        click(verify.findViewById(R.id.confirmBtn));
        assertEquals(home.getString(R.string.requiredFieldsErrorDes), dialogMessage());

        type(verify, R.id.shortAddressField, "RRRD2929");
        click(verify.findViewById(R.id.confirmBtn));
        ShadowWebView site = loadedSite();
        // Verification uses a different site call from search and sends the short address inside
        // the script.
        assertTrue(site.getLastLoadedUrl().contains("AdvancedSearch/GetFeatures"));
        assertTrue(site.getLastLoadedUrl().contains("shortAddress: \"RRRD2929\""));
        ((HomeActivity.VerifyAddressJavascriptListener) site.getJavascriptInterface("VerifyAddressJavascriptListener")).onReceive("[" + OLAYA + "]");
        assertEquals(OLAYA_LINE, ((TextView) verify.findViewById(R.id.addressLabel)).getText().toString());

        // Tapping the result popup switches to the map page with the same line on the card.
        click(verify.findViewById(R.id.addressPopup));
        assertEquals(0, currentPage());
        assertEquals(OLAYA_LINE, cardLine());
    }

    @Test
    public void verifyNotFoundOrFailingSaysSo() {
        open();
        View verify = page(VerifyFragment.class);
        type(verify, R.id.buildingNoField, "7596");
        type(verify, R.id.zipCodeField, "12214");
        click(verify.findViewById(R.id.confirmBtn));
        HomeActivity.VerifyAddressJavascriptListener site = (HomeActivity.VerifyAddressJavascriptListener)
                loadedSite().getJavascriptInterface("VerifyAddressJavascriptListener");
        // An empty result array gives the not-found dialog, and an error callback gives the
        // verification error dialog.
        site.onReceive("[]");
        assertEquals(home.getString(R.string.addressNotFoundDes), dialogMessage());

        click(verify.findViewById(R.id.confirmBtn));
        site.onError("500");
        assertEquals(home.getString(R.string.addressVerificationErrorDes), dialogMessage());
    }

    @Test
    public void moreRowsOpenTheirActionsBelowTheNativeAd() {
        open();
        RecyclerView more = page(MoreFragment.class).findViewById(R.id.moreRecyclerView);
        // With a network, row 0 is the native ad, which moves the actions to rows 1 to 4.
        assertTrue(row(more, 0) instanceof TemplateView);

        click(row(more, 1));
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        click(row(more, 2));
        assertEquals("market://details?id=com.ixtelix.myaddress", shadowOf(app).getNextStartedActivity().getDataString());
        click(row(more, 3));
        // Invite and mail each open a chooser, and the wrapped intent holds the share link or the
        // mail address.
        Intent invite = nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(invite.getStringExtra(Intent.EXTRA_TEXT).contains("https://share.example/app"));
        click(row(more, 4));
        Intent mail = nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@contact.example", mail.getDataString());
    }

    @Test
    public void withoutANativeAdTheFirstRowIsAbout() {
        // Going offline before launch means no native ad is shown, leaving four rows with About
        // first.
        goOffline();
        open();
        RecyclerView more = page(MoreFragment.class).findViewById(R.id.moreRecyclerView);
        assertEquals(4, more.getAdapter().getItemCount());
        click(row(more, 0));
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
