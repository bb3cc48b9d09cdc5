/*
 * Static helpers that LocationManager and others use for location permission checks, the bearing
 * between two points, Location/LatLng conversion and speed estimation.
 */
package com.ixtelix.myaddress.others.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;

public class LocationUtils {
    
    //region Permissions
    public static boolean isLocationPermissionGranted(Context context){
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isLocationPermissionDenied(Context context){
        // Before API 23, permissions are granted at install, so this reports denied only on API 23
        // and later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }
    //endregion

    //region Util Methods
    public static float getBearing(Location source, Location dest) {

        double srcLat = Math.toRadians(source.getLatitude());
        double srcLng = Math.toRadians(source.getLongitude());
        double dstLat = Math.toRadians(dest.getLatitude());
        double dstLong = Math.toRadians(dest.getLongitude());

        double dLong = dstLong - srcLng;

        double yy = Math.sin(dLong) * Math.cos(dstLat);
        double xx = Math.cos(srcLat) * Math.sin(dstLat) - Math.sin(srcLat) * Math.cos(dstLat) * Math.cos(dLong);

        // After conversion, atan2 gives -180 to 180 degrees, not 0 to 360. Example: from (0,0) to
        // (0,1), yy is sin(1°) and xx is 0, so the bearing is 90, due east.
        double initialBearing = Math.atan2(yy, xx);
        initialBearing = Math.toDegrees(initialBearing);
        return (float) initialBearing;
    }

    public static LatLng convertToLatLng(Location location){
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static Location convertToLocation(LatLng latLng){
        Location location = new Location("");
        location.setLatitude(latLng.latitude);
        location.setLongitude(latLng.longitude);
        return location;
    }
    //endregion

    //region Speed Methods
    public static double getSpeedByUsingTwoLocationsInMPS(Location a, Location b){
        double distanceFromOldLocation = a.distanceTo(b);
        double timeDifference = a.getTime() - b.getTime();

        // Movement of 2 m or less counts as standing still. Otherwise, for example, 50 m over 5000
        // ms gives 10 m/s. Equal timestamps give infinity and reversed ones a negative speed, and
        // isReasonableSpeed rejects both.
        if (distanceFromOldLocation <= 2)
            return 0;
        else
            return (distanceFromOldLocation / (timeDifference / 1000));
    }

    /**
     * Multiplying by 18/5 is the same as 3600/1000; 10 m/s becomes 36 km/h.
     */
    public static double convertSpeedFromMPStoKMPH(double mps){return mps*18d/5d;}

    public static boolean isReasonableSpeed(double speed){
        return speed >= 0  && speed < 240;
    }
    //endregion
}
