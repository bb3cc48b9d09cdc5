package com.ixtelix.myaddress;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.List;

/**
 * The phone's geocoding service behind Android's Geocoder: answers with the address a test sets,
 * or fails as without a network while none is set. It keeps the point it was asked for.
 */
@Implements(Geocoder.class)
public class GeocoderBackend {
    static Address answer;
    static double[] asked;

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        asked = new double[]{latitude, longitude};
        if (answer == null) throw new IOException("grpc failed");
        return List.of(answer);
    }
}
