package br.com.fenlerel.nearbee.mechanism.location;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserPing;

/**
 * Started periodically by LocationHelper.scheduleService. Each run takes the newest fix the
 * enabled providers hold, keeps it with LocationHelper.updateLocation, and pings the server with
 * the last known location and the battery levels.
 */
public class LocationService extends IntentService {

    private static final String TAG = LocationService.class.getSimpleName();

    public LocationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (LocationHelper.hasLocationPermission()) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location fix = null;
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
            LocationHelper.updateLocation(fix);
        }

        Location location = LocationHelper.getLocation(this);
        Log.d(TAG, "onHandleIntent: ping at " + location);
        new LoaderUserPing(null).sendPing(location);
    }
}
