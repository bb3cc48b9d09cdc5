package com.ixtelix.myaddress.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class DimensionsHelpers {

    /**
     * The whole display's size, read from the system resources, so no context is needed.
     */
    public static int getScreenHeightPx() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthPx() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds to the nearest pixel, e.g. 40 dp at density 2.75 gives 110 px.
     */
    public static int convertDpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
