/*
 * One entry of a geocoding result's address_components array, filled by Gson from the JSON keys
 * named in the annotations.
 */
package com.ixtelix.myaddress.services.models.GoogleGeocodeResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressComponent {

    @SerializedName("long_name")
    @Expose
    private String longName;

    /**
     * The tags that say which part of the address this component is.
     */
    @SerializedName("types")
    @Expose
    private List<String> types;

    public String getLongName() {
        return longName;
    }

    public List<String> getTypes() {
        return types;
    }
}
