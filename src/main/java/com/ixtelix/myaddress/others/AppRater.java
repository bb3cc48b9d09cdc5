/*
 * Decides when to ask the user to rate the app and shows the rating dialog, keeping all its state
 * in SharedPrefDataAccess. shouldShowRateAlert stores a first-launch time when none exists. It
 * returns true only when the stored launch count is at least two and two days have passed since
 * that time, unless the never-again flag is set. In showRateDialog, the rate and no-thanks buttons
 * set that flag, and remind-later restarts the two-day wait.
 */
package com.ixtelix.myaddress.others;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.ixtelix.myaddress.R;
import com.ixtelix.myaddress.helpers.MainHelpers;
import com.ixtelix.myaddress.others.data_access.SharedPrefDataAccess;

public class AppRater {


    /**
     * The wait is computed in int milliseconds below: 2 days gives 172,800,000. A value above 24
     * would overflow that product.
     */
    private final static int DAYS_UNTIL_PROMPT = 2;
    private final static int LAUNCHES_UNTIL_PROMPT = 2;

    public static boolean shouldShowRateAlert(Context context){
        if(SharedPrefDataAccess.getDontShowRateAlertAgain(context)) return false; // User already rated or refused to rate

        // The count is only read here, not incremented.
        int launchCount = SharedPrefDataAccess.getLaunchCount(context);

        long timestamp = SharedPrefDataAccess.getTimestampFirstLaunch(context);
        // A stored 0 means no first-launch time is saved yet. The local timestamp is set to now as
        // well, so the very first call always returns false.
        if(timestamp == 0L){ //First launch
            timestamp = System.currentTimeMillis();
            SharedPrefDataAccess.setTimestampFirstLaunch(context, System.currentTimeMillis());
        }

        // Wait at least n days before opening
        return launchCount >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= timestamp + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000);

    }

    /**
     * Needs a Context that can host an AlertDialog; each button only updates stored flags, and
     * rate also opens the store page for this package.
     */
    public static void showRateDialog(Context context){
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.rateTitle))
                .setMessage(context.getString(R.string.rateDes))
                .setPositiveButton(context.getString(R.string.rate), (dialog, which) -> {
                    // Rate
                    SharedPrefDataAccess.setDontShowRateAlertAgain(context,true);
                    // The flag is written before leaving for the store, so the prompt stays off
                    // even if the user never returns to the app.
                    MainHelpers.openMarket(context, context.getPackageName());
                })
                .setNeutralButton(context.getString(R.string.remindLater), (dialog, which) -> {
                    // Remind later => the waiting days start again from now
                    SharedPrefDataAccess.setTimestampFirstLaunch(context, System.currentTimeMillis());
                })
                .setNegativeButton(context.getString(R.string.noThanks), (dialog, which) -> {
                    // Refuse to rate
                    SharedPrefDataAccess.setDontShowRateAlertAgain(context,true);
                    dialog.dismiss();
                })
                .show();
    }
}
