/*
 * Turns a latitude/longitude into one street address on a background thread, and delivers the
 * result or an error to a callback on the main thread. Each call interrupts the previous request's
 * thread. A thread that finds itself interrupted before delivering skips its callback, so a newer
 * request replaces an older one's result.
 */
package com.ixtelix.myaddress.others.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocodingManager {

    public interface GeocodeResponseCallback{
        void onGeocode(Address address, LatLng requestedLocation);
        void onError();
    }

    private Thread geocodeThread;

    public void geocodeLocation(Context context, LatLng requestedLatLng, GeocodeResponseCallback geocodeResponseCallback) {

        if (geocodeThread != null){
            geocodeThread.interrupt();
        }

        geocodeThread = new Thread(() -> {
            // Locale.ENGLISH asks for the address fields in English where the geocoding service
            // supports it.
            Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
            try {
                // Asks for at most one result; the call blocks, which is why it runs off the main
                // thread.
                List<Address> addresses = geocoder.getFromLocation(requestedLatLng.latitude, requestedLatLng.longitude,1);
                if (addresses == null || addresses.size() < 1){
                    // Thread.interrupted also clears the flag, which does no harm here because
                    // each path checks it only once.
                    if (!Thread.interrupted())
                        new Handler(Looper.getMainLooper()).post(geocodeResponseCallback::onError);
                }else{
                    Address mainAddress = addresses.get(0);
                    if (!Thread.interrupted())
                        new Handler(Looper.getMainLooper()).post(()-> geocodeResponseCallback.onGeocode(mainAddress, requestedLatLng));
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!Thread.interrupted())
                    new Handler(Looper.getMainLooper()).post(geocodeResponseCallback::onError);
            }
        });
        geocodeThread.start();
    }
}
