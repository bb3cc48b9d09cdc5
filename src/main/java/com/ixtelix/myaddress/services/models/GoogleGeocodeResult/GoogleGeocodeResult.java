/*
 * Maps a geocoding JSON response onto fields through Gson and turns its first result into the
 * app's Address. The results, status and plus code fields are filled by Gson through their
 * serialized names; getAddress reads only results. It walks the first result's address components,
 * keeps the first value found for each address part, and passes the caller's coordinates through
 * unchanged.
 */
package com.ixtelix.myaddress.services.models.GoogleGeocodeResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixtelix.myaddress.models.Address;

import java.util.List;

public class GoogleGeocodeResult {

    @SerializedName("plus_code")
    @Expose
    private PlusCode plusCode;
    @SerializedName("results")
    @Expose
    private List<Result> results = null;
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * Returns null when the list is empty; otherwise only the first result is used and any later
     * results are ignored.
     */
    public Address getAddress(double latitude, double longitude) {
        if (results.size()==0) return null;//No Results Found!
        Result result = results.get(0);
        String city = null, district = null, street = null, building = null, premise = null, postalCodeSuffix = null, postalCode = null;
        String region = null;
        // Each component fills at most one field, the first in this else-if order whose type it
        // carries and which is still null; for example a component typed ["locality","political"]
        // sets only city, and a second "locality" component is skipped because city is already
        // set.
        for (AddressComponent addressComponent: result.getAddressComponents()) {
            List<String> types = addressComponent.getTypes();
            if (city==null && types.contains("locality")) city = addressComponent.getLongName();
            else if (region==null && types.contains("administrative_area_level_1")) region = addressComponent.getLongName();
            else if (district==null && types.contains("sublocality")) district = addressComponent.getLongName();
            else if (street==null && types.contains("route")) street = addressComponent.getLongName();
            else if (building==null && types.contains("street_number")) building = addressComponent.getLongName();
            else if (premise==null && types.contains("premise")) premise = addressComponent.getLongName();
            else if (postalCodeSuffix==null && types.contains("postal_code_suffix")) postalCodeSuffix = addressComponent.getLongName();
            else if (postalCode==null && types.contains("postal_code")) postalCode = addressComponent.getLongName();
        }
        // The region falls back to the city. An empty district, street or building becomes null,
        // while city, premise and both postal code parts are not filtered.
        String shortRegion = region == null ? city : region, shortDistrict=(district==null||district.equals("")) ? null : district,
                shortStreet = (street==null||street.equals("")) ? null : street, shortBuilding = (building==null||building.equals("")) ? null : building;
        // The formatted address is taken from the first result as given, without the empty-string
        // check applied to district, street and building.
        return new Address(city, shortRegion, shortDistrict, shortStreet, shortBuilding, premise, postalCodeSuffix, postalCode, result.getFormattedAddress(), latitude, longitude);
    }

    public GoogleGeocodeResult() {
    }

    public PlusCode getPlusCode() {
        return plusCode;
    }

    public List<Result> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }

    public void setPlusCode(PlusCode plusCode) {
        this.plusCode = plusCode;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
