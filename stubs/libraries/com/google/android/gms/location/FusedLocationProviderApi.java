// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi:
// instead of fusing in the Play services app, it hands on to Android's own LocationManager, with
// the best enabled provider for the request's priority.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> mListeners = new HashMap<>();

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @return the newest fix any enabled provider holds, or null
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager locationManager = getLocationManager(client);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Sends fixes to the listener on the main thread, every request interval, until removed.
     */
    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                    final LocationListener listener) {
        removeLocationUpdates(client, listener);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? Criteria.ACCURACY_FINE : Criteria.ACCURACY_COARSE);
        LocationManager locationManager = getLocationManager(client);
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            return;
        }

        android.location.LocationListener updates = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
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
        mListeners.put(listener, updates);
        // Fixes always arrive on the main looper here, whereas Play services delivers them on the
        // calling thread's looper, and the request's fastest interval is never used, so fixes come
        // no more often than the interval and LocationManager decides the actual rate.
        locationManager.requestLocationUpdates(provider, request.getInterval(), 0, updates, Looper.getMainLooper());
    }

    public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener updates = mListeners.remove(listener);
        if (updates != null) {
            getLocationManager(client).removeUpdates(updates);
        }
    }
}
