/*
 * Reverse-geocodes a latitude and longitude into an Address asynchronously. It asks the locator
 * service first, and when that answers with a non-200 status, no body or JSON that Gson cannot
 * parse, it asks the Google geocoding API instead. Both requests share one OkHttp client whose
 * callbacks arrive on a background thread, so every handler call and the fallback request are
 * posted to the main looper. After a parsed address is posted to the handler, the raw result is
 * also passed to ScrapingService, whatever the handler does with the address.
 */
package com.ixtelix.myaddress.services;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixtelix.myaddress.models.Address;
import com.ixtelix.myaddress.others.data_access.RemoteConfigDataAccess;
import com.ixtelix.myaddress.services.models.GoogleGeocodeResult.GoogleGeocodeResult;
import com.ixtelix.myaddress.services.models.LocatorResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AddressService {
    /**
     * Shared by both requests, so they reuse one connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Both methods deliver results here on the main thread; onFail may receive null when the
     * Google request gets an unsuccessful status or no body.
     */
    public interface RequestResultHandler {
        void onSuccess(Address address);
        void onFail(Exception e);
    }

    /**
     * Tries the locator service for the point. A network failure goes straight to onFail without
     * trying Google, while a bad status, a missing body or malformed JSON falls back to
     * requestGoogleMapsAddress with the same coordinates and handler.
     */
    public static void requestLocatorAddress(double lat, double lng, RequestResultHandler handler) {
        HttpUrl httpUrl = HttpUrl.parse("https://geoapis.address.gov.sa/identify/LocatorIdentify");
        // If the URL cannot be parsed, the method returns without notifying the handler.
        if (httpUrl == null)
            return;
        HttpUrl.Builder httpBuilder = httpUrl.newBuilder();
        // The locator takes the longitude under the name lon.
        httpBuilder.addQueryParameter("lat", String.valueOf(lat));
        httpBuilder.addQueryParameter("lon", String.valueOf(lng));

        String url = httpBuilder.build().toString();
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               // OkHttp runs this on a background thread, so the failure is posted to the main
               // looper before the handler sees it.
               new Handler(Looper.getMainLooper()).post(() -> handler.onFail(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                System.out.println(response);
                // Only exactly 200 counts as success here. Any other code, including other 2xx
                // codes, closes the response to free its connection and falls back to Google.
                if(response.code() != 200){
                    response.close();
                    new Handler(Looper.getMainLooper()).post(() -> requestGoogleMapsAddress(lat, lng, handler));
                    return;
                }
                ResponseBody body = response.body();
                System.out.println(body);
                if (body == null){
                    new Handler(Looper.getMainLooper()).post(() -> requestGoogleMapsAddress(lat, lng, handler));
                    return;
                }

                // string() reads the whole body and closes it, so the body can be read only once.
                String json = body.string();

                LocatorResult result;
                try{
                    Gson gson = new Gson();
                    result = gson.fromJson(json, LocatorResult.class);
                    Address address = result.getAddress(lat, lng);
                    new Handler(Looper.getMainLooper()).post(() -> handler.onSuccess(address));

                    // Start other tasks (syncing, scrapping, etc.). Do not depend on handler response to start these tasks.
                    ScrapingService.sendLocatorResultForScraping(result);
                }catch(JsonSyntaxException e){
                    // Malformed JSON falls back to Google and records the exception with the raw
                    // text under the Crashlytics custom key json, which holds only the latest
                    // payload.
                    new Handler(Looper.getMainLooper()).post(() -> requestGoogleMapsAddress(lat, lng, handler));
                    FirebaseCrashlytics.getInstance().setCustomKey("json", json);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    /**
     * Queries the Google geocoding API with the point as "lat,lng", an API key read from remote
     * config and Arabic as the result language. Unlike the locator path, its failure branches call
     * onFail instead of falling back.
     */
    public static void requestGoogleMapsAddress(double lat, double lng, RequestResultHandler handler) {
        HttpUrl httpUrl = HttpUrl.parse("https://maps.googleapis.com/maps/api/geocode/json");
        if (httpUrl == null)
            return;
        HttpUrl.Builder httpBuilder = httpUrl.newBuilder();
        httpBuilder.addQueryParameter("latlng", lat + "," + lng);
        httpBuilder.addQueryParameter("key", RemoteConfigDataAccess.getGoogleGeocodeAPIKey());
        httpBuilder.addQueryParameter("language", "ar");

        String url = httpBuilder.build().toString();
        Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                new Handler(Looper.getMainLooper()).post(() -> handler.onFail(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful accepts any 2xx code. Otherwise the response is closed and onFail
                // gets null, since there is no exception to pass.
                if(!response.isSuccessful()){
                    response.close();
                    new Handler(Looper.getMainLooper()).post(() -> handler.onFail(null));
                    return;
                }
                ResponseBody body = response.body();
                if (body == null){
                    new Handler(Looper.getMainLooper()).post(() -> handler.onFail(null));
                    return;
                }

                String json = body.string();

                GoogleGeocodeResult result;
                try {
                    Gson gson = new Gson();
                    result = gson.fromJson(json, GoogleGeocodeResult.class);

                    Address address = result.getAddress(lat, lng);
                    new Handler(Looper.getMainLooper()).post(() -> handler.onSuccess(address));

                    // Start other tasks (syncing, scrapping, etc.). Do not depend on handler response to start these tasks.
                    ScrapingService.sendGoogleGeocodeResultForScraping(result);
                }catch (JsonSyntaxException e){
                    // A parse error goes to the handler with the exception and is logged with its
                    // payload, as on the locator path.
                    new Handler(Looper.getMainLooper()).post(() -> handler.onFail(e));
                    FirebaseCrashlytics.getInstance().setCustomKey("json", json);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }
}
