/*
 * Reads feature flags, ad values and an API key from Firebase Remote Config. configure is meant to
 * run first so that in-app defaults exist. It applies settings, defaults and a fetch without
 * waiting on any returned task, so the getters see the XML defaults until a fetched set has been
 * activated. The ad getters switch between two key sets depending on the android_new_ver_activated
 * flag.
 */
package com.ixtelix.myaddress.others.data_access;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ixtelix.myaddress.R;

public class RemoteConfigDataAccess {
    public static void configure(){
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        // Lets the app fetch from the server at most once every 3600 seconds, which is one hour.
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.default_remote_config);
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
    }

    public static boolean getIsNewVerActivated(){
        return FirebaseRemoteConfig.getInstance().getBoolean("android_new_ver_activated");
    }
    public static boolean getIsNewVer2Activated(){ return FirebaseRemoteConfig.getInstance().getBoolean("android_new_ver2_activated");
    }
    public static boolean shouldForceNewVerAfterGrace(){return FirebaseRemoteConfig.getInstance().getBoolean("android_new_ver_force");}

    public static boolean getShouldForceCountry(){return FirebaseRemoteConfig.getInstance().getBoolean("android_force_country");}
    /**
     * Example: with the flag true this returns ad1_android_new, and otherwise ad1_android; the
     * stored long is narrowed to int by the cast.
     */
    public static int getAd1(){return getIsNewVerActivated()?getAd1New():getAd1Old();}
    public static int getAd2(){return getIsNewVerActivated()?getAd2New():getAd2Old();}

    private static int getAd1Old(){return (int)FirebaseRemoteConfig.getInstance().getLong("ad1_android");}
    private static int getAd2Old(){return (int)FirebaseRemoteConfig.getInstance().getLong("ad2_android");}
    private static int getAd1New(){return (int)FirebaseRemoteConfig.getInstance().getLong("ad1_android_new");}
    private static int getAd2New(){return (int)FirebaseRemoteConfig.getInstance().getLong("ad2_android_new");}
    public static String getGoogleGeocodeAPIKey(){return FirebaseRemoteConfig.getInstance().getString("geocoding_api_key");}

}
