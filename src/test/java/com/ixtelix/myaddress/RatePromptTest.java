/*
 * Checks the launch rate prompt of HomeActivity and each of its three buttons. Setup makes every
 * test a second launch with the first launch three days back, so the prompt is due. promptOnLaunch
 * returns the dialog message only when it is the rate text, so null means no prompt. answer clicks
 * a button of Robolectric's latest dialog and then idles.
 */
package com.ixtelix.myaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;

import com.ixtelix.myaddress.activities.home.HomeActivity;
import com.ixtelix.myaddress.others.data_access.SharedPrefDataAccess;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rate prompt on a home's launch, from the second launch on and 2 days after the first.
 */
public class RatePromptTest extends AppTestBase {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void secondLaunchThreeDaysAfterTheFirst() {
        // This run is the second launch; the first was three days ago.
        SharedPrefDataAccess.incrementLaunchCount(app);
        SharedPrefDataAccess.setTimestampFirstLaunch(app, System.currentTimeMillis() - 3 * DAY);
    }

    private String promptOnLaunch() {
        HomeActivity home = launch(HomeActivity.class).get();
        String message = dialogMessage();
        return home.getString(R.string.rateDes).equals(message) ? message : null;
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void rateOpensTheStoreAndEndsThePrompt() {
        assertNotNull(promptOnLaunch());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.ixtelix.myaddress", shadowOf(app).getNextStartedActivity().getDataString());
        // Clears Robolectric's latest dialog, so the next launch is judged only by what it shows
        // itself.
        ShadowDialog.reset();
        assertNull(promptOnLaunch());
    }

    @Test
    public void notBeforeTwoDaysNorAfterLaterUntilTwoMoreDays() {
        // One day since the first launch is below the two days the prompt waits for.
        SharedPrefDataAccess.setTimestampFirstLaunch(app, System.currentTimeMillis() - DAY);
        assertNull(promptOnLaunch());

        SharedPrefDataAccess.setTimestampFirstLaunch(app, System.currentTimeMillis() - 3 * DAY);
        assertNotNull(promptOnLaunch());
        answer(AlertDialog.BUTTON_NEUTRAL);
        // Later moves the first-launch time to now, under a day old, so the two-day wait starts
        // again and the next launch shows nothing.
        assertNotEquals(0, SharedPrefDataAccess.getTimestampFirstLaunch(app));
        assertTrue(System.currentTimeMillis() - SharedPrefDataAccess.getTimestampFirstLaunch(app) < DAY);
        ShadowDialog.reset();
        assertNull(promptOnLaunch());
    }

    @Test
    public void noThanksEndsThePrompt() {
        assertNotNull(promptOnLaunch());
        answer(AlertDialog.BUTTON_NEGATIVE);
        ShadowDialog.reset();
        assertNull(promptOnLaunch());
    }
}
