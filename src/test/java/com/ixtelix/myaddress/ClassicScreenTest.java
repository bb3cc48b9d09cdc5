/*
 * Drives the older single-screen MainActivity under Robolectric with the remote flag set so the
 * new version is off, and checks its map, permission, geocoding, copy, share, navigation and ad
 * behaviour end to end. Most tests use helpers that grant location, launch the activity and send
 * one location fix. Geocoding goes to GeocoderBackend, whose static answer is set to a fixed
 * Riyadh address before each test and cleared after it, so a test that needs a failure nulls it
 * itself. Address tests tap the info area and then poll until the lookup has filled the address
 * label before they assert.
 */
package com.ixtelix.myaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.ixtelix.myaddress.activities.about.AboutActivity;
import com.ixtelix.myaddress.activities.main.MainActivity;
import com.ixtelix.myaddress.others.ads_manager.AdsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * Installing the Geocoder shadow for the whole class sends the activity's reverse geocoding to
 * GeocoderBackend's static answer instead of a real service.
 */
@Config(shadows = GeocoderBackend.class)
public class ClassicScreenTest extends AppTestBase {

    /**
     * The one-line address expected from riyadh(): building number and street, sub-locality,
     * locality with postal code, then country, all separated by commas.
     */
    private static final String LINE = "7596 Olaya Street, Al Olaya, Riyadh 12214, Saudi Arabia";

    @Before
    public void chooseClassicScreen() throws Exception {
        // The flag is written as a key=value line and set before any launch, so the activity
        // starts in the classic layout.
        setRemoteFlags("android_new_ver_activated=false\n");
        GeocoderBackend.answer = riyadh();
    }

    /**
     * Sets only the parts that LINE is built from; locale is English so the names stay as written.
     */
    private static Address riyadh() {
        Address address = new Address(Locale.ENGLISH);
        address.setCountryName("Saudi Arabia");
        address.setCountryCode("SA");
        address.setLocality("Riyadh");
        address.setSubLocality("Al Olaya");
        address.setThoroughfare("Olaya Street");
        address.setPostalCode("12214");
        address.setSubThoroughfare("7596");
        return address;
    }

    /**
     * The fields are static and outlive each test instance, so without this reset a later test
     * would see this test's answer or its recorded point.
     */
    @After
    public void clearGeocoder() {
        GeocoderBackend.answer = null;
        GeocoderBackend.asked = null;
    }

    /**
     * Location is granted before launch so the activity starts location updates instead of asking
     * for permission; the fix that follows centres the camera on central Riyadh.
     */
    private MainActivity openWithFix() {
        grantLocation();
        MainActivity main = launch(MainActivity.class).get();
        sendFix(24.7136, 46.6753, 0, 1000);
        return main;
    }


    /**
     * Idling after the click runs the work the click posted to the main looper, so callers can
     * assert straight away.
     */
    private void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * The tap on the info area starts the reverse geocode, which finishes asynchronously; waitFor
     * polls until the label holds the full line.
     */
    private MainActivity openWithAddress() {
        MainActivity main = openWithFix();
        click(main, R.id.infoClick);
        waitFor(() -> LINE.equals(text(main, R.id.mainAddressLabel)));
        return main;
    }

    /**
     * Reads the text of the first item of the primary clip; if nothing has been copied yet the
     * clip is null and this throws.
     */
    private String clipboard() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aFixPutsTheCameraThereAndAsksToChooseTheLocation() {
        MainActivity main = openWithFix();
        // The camera target must match the fix to within 1e-9 degrees, so the activity moves to
        // the exact coordinates it received.
        LatLng target = map(main).getCameraPosition().target;
        assertEquals(24.7136, target.latitude, 1e-9);
        assertEquals(46.6753, target.longitude, 1e-9);
        assertEquals(main.getString(R.string.chooseLocationTitle), text(main, R.id.infoTitle));
    }

    @Test
    public void deniedPermissionShowsThePanelAndRetryAsksAgain() {
        MainActivity main = launch(MainActivity.class).get();
        // Launching without a grant makes the activity request fine location at once.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Allowing a rationale makes the denial count as a soft one, so the activity offers to ask
        // again rather than pointing to the settings as in the next test.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.permissionErrorTitle), text(main, R.id.infoTitle));
        assertEquals(main.getString(R.string.permissionRequiredDes), dialogMessage());

        // Only the latest request is recorded by the shadow, so the earlier object is kept to
        // prove that the positive button issued a new request.
        Object firstRequest = shadowOf(main).getLastRequestedPermission();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(firstRequest, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void permissionDeniedForGoodOpensTheAppSettings() {
        MainActivity main = launch(MainActivity.class).get();
        // With no rationale allowed, the denial is treated as final and the dialog sends the user
        // to this app's settings page.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(main.getString(R.string.permissionRequiredFromSettingsDes), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = nextStarted(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:com.ixtelix.myaddress", settings.getDataString());
    }

    @Test
    public void locationSwitchedOnFromTheSettingsPromptBringsTheFix() {
        grantLocation();
        // Location services start off, so the launch shows the settings prompt, which the helper
        // answers as if the user turned location on.
        setLocationOn(false);
        MainActivity main = launch(MainActivity.class).get();
        switchLocationOnFromThePrompt(main);
        sendFix(24.7136, 46.6753, 0, 1000);
        assertEquals(24.7136, map(main).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void leavingBeforeTheFirstFixRestartsUpdatesOnReturn() {
        grantLocation();
        ActivityController<MainActivity> main = launch(MainActivity.class);
        // Stopping before any fix arrives and then returning must register for updates again; the
        // later fix moves the camera only if that happened.
        main.pause().stop();
        main.restart().resume();
        idle();
        sendFix(24.7136, 46.6753, 0, 1000);
        assertEquals(24.7136, map(main.get()).getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void aTapMovesTheCameraAndTheMarkerThatIsGeocoded() {
        MainActivity main = openWithFix();
        // A tap at 75% of the width and 25% of the height lies right of and above the centre, so
        // the new target has both a greater latitude and a greater longitude than the fix.
        tapAt(mapSurface(main), 0.75f, 0.25f);
        LatLng tapped = map(main).getCameraPosition().target;
        assertTrue(tapped.latitude > 24.7136 && tapped.longitude > 46.6753);

        click(main, R.id.infoClick);
        // The backend records the point it was asked for; comparing that point with the tapped
        // target shows that the geocode used the tapped point and not the original fix.
        waitFor(() -> GeocoderBackend.asked != null);
        assertEquals(tapped.latitude, GeocoderBackend.asked[0], 1e-9);
        assertEquals(tapped.longitude, GeocoderBackend.asked[1], 1e-9);
    }

    @Test
    public void theGeocodedAddressFillsTheListAndTheLine() {
        MainActivity main = openWithAddress();
        RecyclerView rows = main.findViewById(R.id.addressRecyclerView);
        // After geocoding, the list holds eight rows and the camera has zoomed to 16.
        assertEquals(8, rows.getAdapter().getItemCount());
        assertEquals(16f, map(main).getCameraPosition().zoom, 0);
    }

    @Test
    public void aGeocoderFailureShowsNoInternetAndATapRetries() {
        // With no answer the backend throws IOException, which the activity reports with the
        // no-internet title; tapping the info area again retries the lookup.
        GeocoderBackend.answer = null;
        MainActivity main = openWithFix();
        click(main, R.id.infoClick);
        waitFor(() -> main.getString(R.string.noInternetErrorTitle).equals(text(main, R.id.infoTitle)));

        GeocoderBackend.answer = riyadh();
        click(main, R.id.infoClick);
        waitFor(() -> LINE.equals(text(main, R.id.mainAddressLabel)));
    }

    @Test
    public void theLineAndARowAreCopied() {
        MainActivity main = openWithAddress();
        // Tapping the line copies all of it and shows the copied toast; tapping the row at index 2
        // copies the locality alone.
        click(main, R.id.mainAddressClick);
        assertEquals(LINE, clipboard());
        assertEquals(main.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        row(main.findViewById(R.id.addressRecyclerView), 2).performClick();
        assertEquals("Riyadh", clipboard());
    }

    @Test
    public void shareWaitsForAnAddress() {
        MainActivity main = openWithFix();
        // Until an address exists the share button is disabled, and clicking it starts no
        // activity.
        assertFalse(main.findViewById(R.id.shareBtn).isEnabled());
        click(main, R.id.shareBtn);
        assertNull(shadowOf(app).getNextStartedActivity());

        click(main, R.id.infoClick);
        waitFor(() -> LINE.equals(text(main, R.id.mainAddressLabel)));
        assertTrue(main.findViewById(R.id.shareBtn).isEnabled());
        click(main, R.id.shareBtn);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and that intent carries the full line as its text.
        assertEquals(LINE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void editRateAndAboutOpenTheirScreens() {
        MainActivity main = openWithFix();
        click(main, R.id.editBtnClick);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals("https://register.address.gov.sa/ar", edit.getDataString());
        // A Custom Tabs session extra shows that the edit page opens in a custom tab rather than
        // through a plain browser intent.
        assertTrue(edit.hasExtra("android.support.customtabs.extra.SESSION"));

        click(main, R.id.rateBtn);
        assertEquals("market://details?id=com.ixtelix.myaddress", shadowOf(app).getNextStartedActivity().getDataString());

        click(main, R.id.aboutBtn);
        assertEquals(AboutActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removingAdsDropsTheBanner() {
        MainActivity main = openWithFix();
        FrameLayout container = main.findViewById(R.id.adViewContainer);
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
        // Removing ads takes the banner view out of the container, which is why the child count
        // drops to zero instead of the view being hidden.
        AdsManager.shared(main).removeAdsFromApp();
        assertEquals(0, container.getChildCount());
    }
}
