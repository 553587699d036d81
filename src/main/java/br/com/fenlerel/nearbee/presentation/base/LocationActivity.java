package br.com.fenlerel.nearbee.presentation.base;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.mechanism.location.LocationHelper;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Base for screens that follow the device location: while shown, it takes fixes from every enabled
 * provider into mCurrentLocation and into the app-wide last fix that getCurrentLocation returns.
 */
public class LocationActivity extends BaseActivity implements LocationListener {

    protected static final String TAG = "LocationActivity";

    /**
     * Least time between two fixes asked of a provider, in milliseconds.
     */
    private static final long LOCATION_INTERVAL = 5000;

    /**
     * The newest fix any LocationActivity received.
     */
    private static Location mLastLocation;

    /**
     * The newest fix this screen knows; seeded in onCreate, so it may be null until the first fix.
     */
    protected Location mCurrentLocation;

    private LocationManager mLocationManager;

    /**
     * Retrieve the newest known location, also from screens that are no LocationActivity
     *
     * @return The newest fix, or the last one kept by LocationHelper; null if there was none
     */
    public static Location getCurrentLocation() {
        if (mLastLocation != null) return mLastLocation;
        return LocationHelper.getLocation(DefaultApplication.getAppContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mCurrentLocation = getCurrentLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than in onRequestPermissionsResult, which subclasses
        // override without super: the system's permission dialog pauses and resumes the screen.
        if (!LocationHelper.hasLocationPermission()) return;
        for (String provider : mLocationManager.getProviders(true)) {
            mLocationManager.requestLocationUpdates(provider, LOCATION_INTERVAL, 0, this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocationManager.removeUpdates(this);
    }

    /**
     * Keeps a new fix; subclasses that override it call super first.
     *
     * @param location The new fix
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged: " + location.getLatitude() + ";" + location.getLongitude());
        mCurrentLocation = location;
        mLastLocation = location;
        LocationHelper.updateLocation(location);
    }

    /**
     * Shows a dialog telling that the location is unknown, offering the location settings
     */
    public void showNoLocationDialog() {
        // Verify if there is already a dialog showing
        if (mDialog != null && mDialog.isShowing()) return;

        mDialog = new MaterialDialog.Builder(this)
                .title(R.string.alert_location_important_dialog_title)
                .content(R.string.alert_location_important_dialog_text)
                .positiveText(R.string.alert_location_important_dialog_turn_on)
                .negativeText(R.string.alert_location_important_dialog_exit)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        dialog.dismiss();
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .build();

        if (!isFinishing()) mDialog.show();
    }
}
