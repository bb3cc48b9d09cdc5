/*
 * A latitude and longitude pair, held as boxed Doubles so that an absent key stays null instead of
 * reading as 0.
 */
package com.ixtelix.myaddress.services.models.GoogleGeocodeResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Location {

    @SerializedName("lat")
    @Expose
    private Double lat;

    @SerializedName("lng")
    @Expose
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
