/*
 * Plays a short vibration chosen by one of the style constants.
 */
package com.ixtelix.myaddress.helpers;

import android.content.Context;
import android.os.Vibrator;

public class VibratorHelper {

    // feedback styles
    public static final int
            SELECT = 1,
            SUCCESS = 16,
            ERROR = 17,
            WARNING = 18,
            LIGHT = 19,
            MEDIUM = 20,
            HEAVY = 21;

    /**
     * A pattern lists alternating off and on durations in ms, starting with a delay, and -1 plays
     * it once; e.g. SUCCESS waits 0, buzzes 40, pauses 60, buzzes 20. SELECT and any unknown style
     * do nothing.
     */
    public static void vibrate(Context context, int style){
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        switch (style){
            case SELECT:
                break;
            case SUCCESS:
                v.vibrate(new long[]{0,40,60,20},-1);
                break;
            case ERROR:
                v.vibrate(new long[]{0,20,40,30,40,40},-1);
                break;
            case WARNING:
                v.vibrate(new long[]{0,20,60,40},-1);
                break;
            case LIGHT:
                v.vibrate(20);
                break;
            case MEDIUM:
                v.vibrate(40);
                break;
            case HEAVY:
                v.vibrate(60);
                break;

        }



    }

}
