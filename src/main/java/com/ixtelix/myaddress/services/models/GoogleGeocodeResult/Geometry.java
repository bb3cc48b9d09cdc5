/*
 * A result's geometry: the point location and the bounds box; Gson leaves a field null when its
 * key is absent.
 */
package com.ixtelix.myaddress.services.models.GoogleGeocodeResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Geometry {

    @SerializedName("bounds")
    @Expose
    private Bounds bounds;

    @SerializedName("location")
    @Expose
    private Location location;

    public Bounds getBounds() {
        return bounds;
    }

    public Location getLocation() {
        return location;
    }
}
