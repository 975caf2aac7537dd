/*
 * Wraps LocationManager in a process-wide singleton holding at most one listener. start stops any
 * earlier request, checks fine-location permission, picks GPS when enabled or else network,
 * registers updates on the main looper and then replays the last known fix; failures go to the
 * callback's onError as one of the two codes rather than being thrown.
 */
package com.fenbedor.sdk.guards.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * 定位助手: location updates from the platform LocationManager, GPS first, else network.
 */
public class LocationHelper {

    public static final int ERROR_NO_PERMISSION = 1;
    public static final int ERROR_NO_PROVIDER = 2;

    /**
     * One instance for the process, so one caller's start cancels another caller's updates.
     */
    private static LocationHelper instance;
    private LocationManager locationManager;
    private LocationListener listener;

    public interface LocationCallback {
        void onLocationChanged(Location location);

        void onError(int errorCode);
    }

    private LocationHelper() {
    }

    public static synchronized LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    /**
     * Reports the last known fix at once when there is one, then every update at most every
     * minTimeMs, on the main thread, until stop. Any earlier request is stopped first.
     */
    public void start(Context context, final LocationCallback callback, long minTimeMs) {
        // Without this the earlier listener would stay registered and keep firing.
        stop();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            callback.onError(ERROR_NO_PERMISSION);
            return;
        }
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        String provider;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            callback.onError(ERROR_NO_PROVIDER);
            return;
        }
        // Only fixes are forwarded; a provider later switched off reports no error.
        listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationChanged(location);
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
        try {
            // A minimum distance of 0 lets time alone limit updates.
            locationManager.requestLocationUpdates(provider, minTimeMs, 0, listener, Looper.getMainLooper());
            // Read after registering and passed through the listener, so a cached fix reaches the
            // callback at once.
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                listener.onLocationChanged(last);
            }
        } catch (SecurityException e) {
            // Permission lost between check and request: undo any registration, then report it as
            // missing.
            stop();
            callback.onError(ERROR_NO_PERMISSION);
        }
    }

    public void stop() {
        // locationManager stays set after stop, so the null listener is what makes a second stop
        // do nothing.
        if (locationManager != null && listener != null) {
            locationManager.removeUpdates(listener);
        }
        listener = null;
    }
}
