/*
 * The box of a result's geometry, given by two corner points; each corner is a Location holding
 * latitude and longitude.
 */
package com.ixtelix.myaddress.services.models.GoogleGeocodeResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bounds {

    @SerializedName("northeast")
    @Expose
    private Location northeast;

    @SerializedName("southwest")
    @Expose
    private Location southwest;

    public Location getNortheast() {
        return northeast;
    }

    public Location getSouthwest() {
        return southwest;
    }
}
