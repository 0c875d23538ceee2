/*
 * Picks a location provider, registers a listener for one update, and turns the resulting Location
 * into a GPSCoordinates for the callback. The listener forwards only onLocationChanged; status and
 * provider events are ignored, so turning a provider off after the request produces no callback.
 */
package app.zalvozo.com.zalvozo.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * Asks the LocationManager for one fix, from the network provider when it is on, else from GPS,
 * and reports it once. Nothing is reported while both are off or the permission is missing.
 */
public class SingleShotLocationProvider {

    public interface LocationCallback {
        void onNewLocationAvailable(GPSCoordinates location);
    }

    public static void requestSingleUpdate(Context context, final LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        // The network provider is checked first, so when both providers are on, the network fix is
        // used.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            return;
        }
        try {
            // A null Looper delivers the update on the calling thread's looper, so this must be
            // called from a thread that has one, such as the main thread.
            locationManager.requestSingleUpdate(provider, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    callback.onNewLocationAvailable(new GPSCoordinates(location.getLatitude(), location.getLongitude()));
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, null);
        } catch (SecurityException e) {
            Log.e("location", e.toString());
        }
    }

    public static class GPSCoordinates {
        /**
         * The only constructor overwrites the -1 defaults, so every instance holds the fix's
         * values narrowed from double to float.
         */
        public float longitude = -1;
        public float latitude = -1;

        public GPSCoordinates(double theLatitude, double theLongitude) {
            longitude = (float) theLongitude;
            latitude = (float) theLatitude;
        }
    }
}
