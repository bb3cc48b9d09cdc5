/*
 * Persists small app state in the default SharedPreferences: a cached location fix, the time an
 * app-open ad was last shown, and flags and counters for a rate prompt. Public methods are thin
 * wrappers over private typed getters and setters, so callers only supply a Context. Each helper
 * opens the default preferences and reads or writes one key. Writes use apply, which updates the
 * in-memory values at once and saves to disk in the background, so a read right after a write
 * already sees the new value.
 */
package com.ixtelix.myaddress.others.data_access;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

public class SharedPrefDataAccess {

    //region Helpers
    public static boolean getBool(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBool(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    private static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }
    /**
     * Missing keys read as 0, and getLaunchCount relies on this for a first launch.
     */
    private static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    private static void setInt(Context context, String key, int value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    private static String getString(Context context, String key, String defaultValue){
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    private static void setString(Context context, String key, String value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static float getFloat(Context context, String key){
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, 0);
    }

    private static void setFloat(Context context, String key, float value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putFloat(key, value);
        editor.apply();
    }
    
    /**
     * The int default is widened to long, so callers passing 0 get 0L for a key that was never
     * written.
     */
    private static long getLong(Context context, String key, int defaultValue){
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
    }
    private static void setLong(Context context, String key, long value){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }
    private static boolean isKeyPresentInSharedPref(Context context, String key){
        return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
    }

    void remove(Context context, String key){
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.remove(key);
        editor.apply();
    }
    //endregion

    //region Cached Location
    public static Location getCachedLocationIfAvailable(Context context){
        // Both coordinates must exist; if either key is missing this returns null rather than a
        // location with 0 on one axis.
        if (!isKeyPresentInSharedPref(context, "cachedLocationLat") || !isKeyPresentInSharedPref(context, "cachedLocationLng"))
            return null;

        Location location = new Location("");
        // Coordinates are stored as floats, so the restored location is rounded to float
        // precision, roughly seven significant digits.
        location.setLatitude(getFloat(context, "cachedLocationLat"));
        location.setLongitude(getFloat(context, "cachedLocationLng"));
        return location;
    }

    public static void setCachedLocation(Context context, Location location){
        // Double coordinates are narrowed to float here, and getCachedLocationIfAvailable later
        // requires this pair of keys.
        setFloat(context,"cachedLocationLat",(float)location.getLatitude());
        setFloat(context,"cachedLocationLng",(float)location.getLongitude());
    }
    //endregion

    //region AppOpenAd
    public static void setLastAppOpenAdShownDate(Context context){
        // Stores wall-clock milliseconds since the epoch; getLastAppOpenAdShownDate returns 0 when
        // this was never called.
        setLong(context, "lastAppOpenAdShownDate", System.currentTimeMillis());
    }

    public static long getLastAppOpenAdShownDate(Context context){
        return getLong(context, "lastAppOpenAdShownDate", 0);
    }
    //endregion

    //region Rate
    public static boolean getDontShowRateAlertAgain(Context context){
        // Reads the same key that setDontShowRateAlertAgain writes, and returns false when nothing
        // was saved.
        return getBool(context,"shouldShowRateAlert", false);
    }

    public static void setDontShowRateAlertAgain(Context context, boolean value){
        SharedPrefDataAccess.setBool(context, "shouldShowRateAlert", value);
    }

    public static long getTimestampFirstLaunch(Context context){
        // A result of 0 means no first-launch time has been saved yet.
        return getLong(context,"timestampFirstLaunch", 0);
    }

    public static void setTimestampFirstLaunch(Context context,long value){
        SharedPrefDataAccess.setLong(context, "timestampFirstLaunch", value);
    }

    public static int getLaunchCount(Context context){
        return getInt(context,"launchCounter");
    }

    public static void incrementLaunchCount(Context context){
        // Reads the stored count, which is 0 if absent, and writes it back plus one; for example,
        // 4 becomes 5.
        setInt(context,"launchCounter", getLaunchCount(context)+1);
    }
    //endregion
}
