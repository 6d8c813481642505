/*
 * Registers one LocationListener in the constructor for the GPS and network providers that are on
 * at that moment, and forwards each fix to the given listener on the main thread. stopLocation
 * removes that same listener, so it must be called to end updates. A provider that is off at
 * construction, or that fails with a permission or argument error, is skipped and never requested
 * later.
 */
package com.syvero.map.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.solvotec.logger.log.ToonLog;
import com.syvero.map.location.interfaces.LocationChangeListener;

/**
 * Follows the device position from the time it is created: every provider that is on (GPS,
 * network) reports to the listener at most every intervalMs, until stopLocation.
 */
public class ToonLocationUtil {

    private static final String TAG = "ToonLocationUtil";

    private final LocationManager locationManager;
    private final LocationListener locationListener;

    public ToonLocationUtil(Context context, final LocationChangeListener listener, int intervalMs) {
        // A null manager leaves the listener built but unregistered; stopLocation then does
        // nothing.
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // A null listener still lets updates be requested; the fixes are just dropped.
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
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
        };
        if (locationManager == null) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    // Minimum distance 0 means only the time interval limits updates, and
                    // Looper.getMainLooper delivers them on the main thread whatever thread builds
                    // this object.
                    locationManager.requestLocationUpdates(provider, intervalMs, 0, locationListener, Looper.getMainLooper());
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // A missing location permission or an unknown provider only skips that provider;
                // the loop goes on to the next one.
                ToonLog.log_e(TAG, "no updates from " + provider + ": " + e);
            }
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            // removeUpdates takes the listener off every provider it was registered with, GPS and
            // network alike.
            locationManager.removeUpdates(locationListener);
        }
    }
}
