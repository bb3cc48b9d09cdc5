/*
 * Tests the confirm action on HomeActivity's map tab against local address servers that are
 * started once for the class. The tests and the servers share files under target/stub-state. A
 * national-down marker makes the national API fail so the app falls back to Google, and
 * scraped.txt holds the URL-encoded form the app posted. Each test clears both files first,
 * launches with a fix at a chosen point, taps the locate area, and then waits for the address card
 * or an error dialog.
 */
package com.ixtelix.myaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.ixtelix.myaddress.activities.home.HomeActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The map tab's confirm, through the address servers' stand-in (stubs/AddressServer.java).
 */
public class MapTabConfirmTest extends AppTestBase {

    /**
     * This relative path is resolved against the working directory.
     */
    static final Path STATE = Path.of("target/stub-state");
    static final Path SCRAPED = STATE.resolve("scraped.txt");

    /**
     * The servers start once before any test of the class launches an activity.
     */
    @BeforeClass
    public static void startAddressServers() throws Exception {
        AddressServers.start();
    }

    @Before
    public void clearServerState() throws Exception {
        // Both files are removed so that no posted form or down marker from an earlier test
        // carries over.
        Files.createDirectories(STATE);
        Files.deleteIfExists(SCRAPED);
        Files.deleteIfExists(STATE.resolve("national-down"));
    }

    private HomeActivity openMapAt(double lat, double lng) {
        grantLocation();
        HomeActivity home = launch(HomeActivity.class).get();
        sendFix(lat, lng, 0, 1000);
        return home;
    }


    private void confirm(HomeActivity home) {
        home.findViewById(R.id.locateGroupClickableArea).performClick();
        idle();
    }

    private static String scraped() throws Exception {
        // Returns an empty string until something is posted, so callers keep polling; the form is
        // decoded as UTF-8 so both Arabic and English values match.
        return Files.exists(SCRAPED) ? URLDecoder.decode(Files.readString(SCRAPED), StandardCharsets.UTF_8) : "";
    }

    private void waitForCard(HomeActivity home) {
        // The card becomes visible only when the confirm lookup has completed.
        waitFor(() -> home.findViewById(R.id.addressView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void confirmAtAParcelShowsItsAddressInBothLanguagesAndPostsIt() throws Exception {
        HomeActivity home = openMapAt(24.7136, 46.6753);
        assertEquals(24.7136, map(home).getCameraPosition().target.latitude, 1e-9);
        confirm(home);
        waitForCard(home);
        assertEquals("7596 شارع العليا, العليا, الرياض 12214 - 2929", text(home, R.id.addressLabel));
        assertEquals("RRRD2929", text(home, R.id.shortAddressLabel));

        // The language button turns the same address into its English line.
        home.findViewById(R.id.switchLangBtn).performClick();
        idle();
        assertEquals("7596 Olaya Street, Al Olaya, Riyadh 12214 - 2929", text(home, R.id.addressLabel));

        // The form is posted after the card appears, so the test polls the file and treats read
        // errors as not written yet.
        waitFor(() -> {
            try {
                return scraped().contains("building_no=7596");
            } catch (Exception e) {
                return false;
            }
        });
        String form = scraped();
        assertTrue(form.contains("city_en=Riyadh"));
        assertTrue(form.contains("short_address=RRRD2929"));
        // The national API gives no street identifier.
        assertTrue(form.contains("street_spl_id=&"));
    }

    @Test
    public void aNewAddressAfterEnglishShowsInArabicAndSwitchesToEnglish() {
        HomeActivity home = openMapAt(24.7136, 46.6753);
        confirm(home);
        waitForCard(home);
        // The card is closed while it shows English; after the next confirm the new address must
        // first appear in Arabic.
        home.findViewById(R.id.switchLangBtn).performClick();
        home.findViewById(R.id.closeBtn).performClick();
        idle();
        confirm(home);
        waitFor(() -> "7596 شارع العليا, العليا, الرياض 12214 - 2929".equals(text(home, R.id.addressLabel)));
        home.findViewById(R.id.switchLangBtn).performClick();
        idle();
        assertEquals("7596 Olaya Street, Al Olaya, Riyadh 12214 - 2929", text(home, R.id.addressLabel));
    }

    @Test
    public void confirmInNoParcelSaysNotRegistered() {
        // A fix slightly north of the parcel leads to the not-registered dialog, and the button
        // label goes back to confirm.
        HomeActivity home = openMapAt(24.7200, 46.6753);
        confirm(home);
        waitFor(() -> home.getString(R.string.locationNotRegisteredErrorDes).equals(dialogMessage()));
        assertEquals(home.getString(R.string.confirm), text(home, R.id.confirmBtn));
    }

    @Test
    public void nationalApiDownFallsBackToGoogle() throws Exception {
        // The marker is created before launch, so the first confirm already takes the fallback
        // path.
        Files.createFile(STATE.resolve("national-down"));
        HomeActivity home = openMapAt(24.7136, 46.6753);
        confirm(home);
        waitForCard(home);
        assertEquals("7596 شارع العليا, العليا, الرياض 12214 - 2929", text(home, R.id.addressLabel));
        waitFor(() -> {
            try {
                return scraped().contains("google_id=");
            } catch (Exception e) {
                return false;
            }
        });

        // Google's answer has no English names.
        home.findViewById(R.id.switchLangBtn).performClick();
        idle();
        assertEquals(home.getString(R.string.addressNotAvailableInLangErrorDes), dialogMessage());
    }

    @Test
    public void confirmZoomedOutAsksToZoomAndSendsNothing() throws Exception {
        HomeActivity home = openMapAt(24.7136, 46.6753);
        GoogleMap map = map(home);
        // Zoom 15 is too far out for confirm, which shows the zoom dialog and keeps the confirm
        // label.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(24.7136, 46.6753), 15, 0)));
        confirm(home);
        assertEquals(home.getString(R.string.mapZoomIsSmallErrorDes), dialogMessage());
        assertEquals(home.getString(R.string.confirm), text(home, R.id.confirmBtn));
        // The sleep and idle give any request started by confirm time to reach the servers, so the
        // missing form file shows that nothing was sent.
        Thread.sleep(500);
        idle();
        assertFalse(Files.exists(SCRAPED));
    }
}
