package br.com.fenlerel.nearbee.mechanism.location;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceConstants;
import br.com.fenlerel.nearbee.mechanism.preferences.PreferenceManager;

import java.util.Date;

/**
 * Static helpers for the device location: the last fix kept in the preferences, the permission
 * and settings checks, distances, and the schedule of the periodic LocationService.
 */
public class LocationHelper {

    private static final String TAG = LocationHelper.class.getSimpleName();

    /**
     * How often LocationService runs. It is inexact, so the system may batch it with other wakeups.
     */
    private static final long SERVICE_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    /**
     * Returns the last fix kept by updateLocation, or null when none was kept yet.
     *
     * @param context any context
     * @return the last known location, with its latitude, longitude and time
     */
    public static Location getLocation(Context context) {
        String fix = PreferenceManager.getInstance().getString(PreferenceConstants.KEY_LOCATION_LAST_FIX);
        if (fix == null) {
            return null;
        }

        // The fix is kept as "latitude;longitude", the time apart as a date.
        String[] latLon = fix.split(";");
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(Double.parseDouble(latLon[0]));
        location.setLongitude(Double.parseDouble(latLon[1]));
        location.setTime(PreferenceManager.getInstance().getDate(PreferenceConstants.KEY_LOCATION_LAST_DATE).getTime());
        return location;
    }

    /**
     * Keeps a fix as the last known location. A null fix leaves the kept one in place.
     *
     * @param location the new fix
     */
    public static void updateLocation(Location location) {
        if (location == null) {
            return;
        }
        Log.d(TAG, "updateLocation: " + location.getLatitude() + ";" + location.getLongitude());

        PreferenceManager.getInstance().saveDate(PreferenceConstants.KEY_LOCATION_LAST_DATE, new Date(location.getTime()));
        PreferenceManager.getInstance().saveString(PreferenceConstants.KEY_LOCATION_LAST_FIX,
                location.getLatitude() + ";" + location.getLongitude());
    }

    /**
     * @return true when the app holds the fine location permission
     */
    public static boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(DefaultApplication.getAppContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * @param context any context
     * @return true when the GPS or the network location provider is on
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * @param context any context
     * @return true when the developer setting that allows mock locations is on
     */
    public static boolean isMockLocationEnabled(Context context) {
        return "1".equals(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION));
    }

    /**
     * @return the distance in metres between two points, along the WGS84 ellipsoid
     */
    public static float calculateDistance(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    /**
     * Sets LocationService going now and then periodically. Scheduling again replaces the alarm.
     *
     * @param context any context
     */
    public static void scheduleService(Context context) {
        Log.d(TAG, "scheduleService");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0,
                new Intent(context, LocationService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime(), SERVICE_INTERVAL, pendingIntent);
    }
}
