/*
 * Shared constants: AdMob ad unit IDs, two request codes, and two arrays of Arabic labels for
 * address fields. AdsManager reads the interstitial and banner IDs, and AppOpenManager reads the
 * open-app ID.
 */
package com.ixtelix.myaddress.others;

public class Constants {


    /* BEGIN ADS VARIABLES*/
    public static final String openAppAdUnitId = "YOUR_APP_OPEN_AD_UNIT_ID";
    private static final String openAppTestAdUnitId = "ca-app-pub-3940256099942544/3419835294";
    public static final String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String interstitialTestAdUnitId = "ca-app-pub-3940256099942544/1033173712";
    public static final String bannerAdUnitId = "YOUR_BANNER_AD_UNIT_ID";
    private static final String bannerTestAdUnitId = "ca-app-pub-3940256099942544/6300978111";
    public static final String nativeAdUnitId = "YOUR_NATIVE_AD_UNIT_ID";
    public static final String nativeTestAdUnitId = "ca-app-pub-3940256099942544/2247696110";
    /* END ADS VARIABLES*/

    public static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    public static final int LOCATION_OFF_ACTIVITY_RESULT_CODE = 3;

    public static final String[] addressTitles = new String[]{"الدولة", "رمز الدولة", "المنطقة", "المدينة", "الحي", "الشارع", "الرمز البريدي", "الرمز الإضافي"};
    /**
     * Holds the same labels as addressTitles with one extra entry inserted at index 6, giving nine
     * entries against eight. From index 6 on, matching labels sit one place later than in
     * addressTitles.
     */
    public static final String[] addressTitles2 = new String[]{"الدولة", "رمز الدولة", "المنطقة", "المدينة", "الحي", "الشارع", "رقم المبنى", "الرمز البريدي", "الرمز الإضافي"};



}
