/*
 * Forwards reverse-geocoding results to the app's own API as form posts to its insert endpoint,
 * with one method per result source. Each method flattens the result into form fields, sending
 * missing values as empty strings, passing an ID through EncodingHelper and Base64, and reducing
 * the area geometry to a comma-separated string. The posts are fire-and-forget: failures are
 * ignored, and a successful response body is only printed to standard output. AddressService calls
 * both methods from its OkHttp callback threads after posting the address to its handler.
 */
package com.ixtelix.myaddress.services;

import com.ixtelix.myaddress.models.Address;
import com.ixtelix.myaddress.services.helpers.EncodingHelper;
import com.ixtelix.myaddress.services.models.GoogleGeocodeResult.Bounds;
import com.ixtelix.myaddress.services.models.GoogleGeocodeResult.GoogleGeocodeResult;
import com.ixtelix.myaddress.services.models.GoogleGeocodeResult.Location;
import com.ixtelix.myaddress.services.models.GoogleGeocodeResult.Result;
import com.ixtelix.myaddress.services.models.LocatorResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ScrapingService {
    /**
     * Used by the locator upload; the Google upload builds its own client.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts a locator result, keyed by its encoded address ID as spl_id. Results with a null or
     * empty address ID are skipped, and nothing is sent for them.
     */
    public static void sendLocatorResultForScraping(LocatorResult result) {
        if (result.getPkAddressID() == null || result.getPkAddressID().equals("")) {
            return;
        }

        // Keeps the text between the leading "POLYGON ((" and the last two characters, then
        // deletes every space. getGeometryString must be non-null and at least twelve characters
        // long, or substring throws.
        String polygon = result.getGeometryString()
                .substring("POLYGON ((".length(), result.getGeometryString().length()-2)
                .replace(" ", "");

        // Region names and the street ID have no source in the locator result and go out empty,
        // and the emirate ID is sent as region_spl_id. Every other null field becomes an empty
        // string, so FormBody.add never receives null.
        FormBody formBody = new FormBody.Builder()
                .add("spl_id", EncodingHelper.encodeStringToString(result.getPkAddressID()))

                .add("region_spl_id", result.getFkEmirateID() != null ? result.getFkEmirateID() : "")
                .add("region_ar", "")
                .add("region_en", "")

                .add("city_spl_id", result.getFkCityID() != null ? result.getFkCityID() : "")
                .add("city_ar", result.getCityArabicName() != null ? result.getCityArabicName() : "")
                .add("city_en", result.getCityEnglishName() != null ? result.getCityEnglishName() : "")

                .add("district_spl_id", result.getFkDistrictID() != null ? result.getFkDistrictID() : "")
                .add("district_ar", result.getDistrictArabicName() != null ? result.getDistrictArabicName() : "")
                .add("district_en", result.getDistrictEnglishName() != null ? result.getDistrictEnglishName() : "")

                .add("street_spl_id", "")
                .add("street_ar", result.getStreetArabicName() != null ? result.getStreetArabicName() : "")
                .add("street_en", result.getStreetEnglishName() != null ? result.getStreetEnglishName() : "")

                .add("building_no", result.getBuildingNo() != null ? result.getBuildingNo() : "")
                .add("postal_code", result.getZipCodeID() != null ? result.getZipCodeID() : "")
                .add("additional_no", result.getAdditionalNo() != null ? result.getAdditionalNo() : "")
                .add("short_address", result.getShortAddress() != null ? result.getShortAddress() : "")
                .add("polygon", polygon)
                .build();
        Request myAddressApiRequest = new Request.Builder()
                .url("https://myaddress.example/api/insert_scraped_data")
                .post(formBody)
                .build();

        Call call = client.newCall(myAddressApiRequest);
        // Fire-and-forget: network failures are dropped without a callback to anyone.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An unsuccessful response is closed to free its connection, and nothing is
                // retried.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }

                ResponseBody body = response.body();
                if (body == null)
                    return;

                // string() consumes and closes the body; the server's reply is only printed.
                String responseData = body.string();
                System.out.println(responseData);
            }
        });
    }

    /**
     * Posts a Google geocoding result keyed by the first result's place ID. The 0,0 passed to
     * getAddress is not used anywhere else here; only the address's text fields go into the form.
     */
    public static void sendGoogleGeocodeResultForScraping(GoogleGeocodeResult result) {
        Address address = result.getAddress(0, 0);
        // Nothing is sent when no Address can be built or the result list is empty, so get(0)
        // below always has an element.
        if (address == null || result.getResults().isEmpty()) {
            return;
        }
        Result firstResult = result.getResults().get(0);
        String polygon;
        // With bounds, the polygon is "neLat,neLng,swLat,swLng". For example, a northeast corner
        // of (24.8,46.7) and a southwest corner of (24.7,46.6) give "24.8,46.7,24.7,46.6". Without
        // bounds, it is the single point "lat,lng".
        if(firstResult.getGeometry() != null && firstResult.getGeometry().getBounds() != null){
            Bounds bounds = firstResult.getGeometry().getBounds();
            polygon = bounds.getNortheast().getLat() + "," +
                    bounds.getNortheast().getLng() + "," +
                    bounds.getSouthwest().getLat() + "," +
                    bounds.getSouthwest().getLng();
        }else{
            // Precondition: a result without bounds must still have geometry with a location.
            Location location = firstResult.getGeometry().getLocation();
            polygon = location.getLat() + "," + location.getLng();
        }


        // A fresh client is built for each call, shadowing the static field, so this upload does
        // not share that client's connection pool.
        OkHttpClient client = new OkHttpClient();

        // The place ID is encoded by EncodingHelper and Base64 before posting, like spl_id in the
        // locator upload.
        String googleId = EncodingHelper.encodeStringToString(firstResult.getPlaceId());
        // Only Arabic name fields are sent, in line with the language=ar request in
        // AddressService; null values become empty strings.
        String region = address.getRegionName() != null ? address.getRegionName() : "";
        String city = address.getCityName() != null ? address.getCityName() : "";
        String district = address.getDistrictName() != null ? address.getDistrictName() : "";
        String street = address.getStreetName() != null ? address.getStreetName() : "";
        String buildingNo = address.getBuildingNumber() != null ? address.getBuildingNumber() : "";
        String zipCode = address.getZipCode() != null ? address.getZipCode() : "";
        String additionalNo = address.getAdditionalNumber() != null ? address.getAdditionalNumber() : "";
        String shortAddress = address.getShortAddress() != null ? address.getShortAddress() : "";
        FormBody formBody = new FormBody.Builder()
                .add("google_id", googleId)
                .add("region_ar", region)
                .add("city_ar", city)
                .add("district_ar", district)
                .add("street_ar", street)
                .add("building_no", buildingNo)
                .add("postal_code", zipCode)
                .add("additional_no", additionalNo)
                .add("short_address", shortAddress)
                .add("polygon", polygon)
                .build();
        Request myAddressApiRequest = new Request.Builder()
                .url("https://myaddress.example/api/insert_scraped_data")
                .post(formBody)
                .build();

        Call call = client.newCall(myAddressApiRequest);
        // Same fire-and-forget handling as the locator upload.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }

                ResponseBody body = response.body();
                if (body == null)
                    return;

                String responseData = body.string();
                System.out.println(responseData);
            }
        });
    }
}
