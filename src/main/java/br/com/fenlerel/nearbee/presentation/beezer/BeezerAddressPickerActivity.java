/*
 * Lets the user choose a location on a map and returns it to the caller as an activity result.
 * onCreate binds the views and tints them by the occurrence type from the intent. onPostCreate
 * asks the permissions dispatcher to check location access, which leads to setupMap once access is
 * granted; setupMap loads the map asynchronously. onMapReady, or the first later location fix,
 * centres the camera once, and alreadyUpdated tracks whether that has happened. Each button
 * finishes with RESULT_OK and latitude, longitude and an is-current flag, taken either from the
 * camera centre or from the inherited mCurrentLocation.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class BeezerAddressPickerActivity extends LocationActivity
    implements OnMapReadyCallback {
    /**
     * Result extra keys: latitude and longitude are put as doubles and is_current as a boolean.
     */
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_IS_CURRENT = "is_current";
    /**
     * Input extra read in onCreate; it must hold an OccurrenceType or be absent, or the cast there
     * fails.
     */
    public static final String EXTRA_OCCURRENCE_TYPE = "occurrence_type";

    private static final String TAG = "BeezerAddressPickerActivity";

    /**
     * Zoom passed to newLatLngZoom whenever the camera is centred on the user's position.
     */
    private static int DEFAULT_ZOOM_LEVEL = 15;

    @BindView(R.id.beezer_address_toolbar)
    protected Toolbar mToolbar;

    @BindView(R.id.beezer_address_pin)
    protected ImageView mAddressPin;

    @BindView(R.id.beezer_address_selected_location)
    protected Button mSelectedLocationButton;

    @BindView(R.id.beezer_address_current_location)
    protected Button mCurrentLocationButton;

    /**
     * Null until onMapReady runs; onLocationChanged and the selected-location handler check it
     * before use.
     */
    private GoogleMap mGoogleMap;

    private OccurrenceType mOccurrenceType;

    /**
     * Set once the camera has been centred, so later fixes stop moving a map the user may be
     * panning. It is cleared when a current-location tap finds no fix, so that the next fix
     * centres the map again.
     */
    private boolean alreadyUpdated = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate");
        setContentView(R.layout.activity_beezer_address);

        // Must come before initializeActionBar and updateControls, because they use the bound
        // toolbar, pin and buttons.
        ButterKnife.bind(this);

        mOccurrenceType = (OccurrenceType) getIntent()
            .getSerializableExtra(EXTRA_OCCURRENCE_TYPE);

        // The fallback means updateControls and initializeActionBar always see a non-null type
        // when called from here.
        if (mOccurrenceType == null) {
            mOccurrenceType = OccurrenceType.INTERACT_MAP_CHAT;
        }

        initializeActionBar();

        updateControls();
    }

    private void updateControls() {
        mSelectedLocationButton.setBackgroundResource(mOccurrenceType.getCategoryColor());

        mCurrentLocationButton.setBackgroundResource(mOccurrenceType.getCategoryColor());

        mAddressPin.setImageResource(mOccurrenceType.getCategoryPin());
    }

    private void initializeActionBar() {
        setSupportActionBar(mToolbar);

        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (mOccurrenceType != null) {
            mToolbar.setBackgroundResource(mOccurrenceType.getCategoryColor());
            getSupportActionBar().setTitle(R.string.beezer_map_select_location);

            // Window.setStatusBarColor exists only from API 21, so older devices keep their
            // default status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int color = ContextCompat.getColor(this, mOccurrenceType.getCategoryColorDark());
                getWindow().setStatusBarColor(color);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without calling setResult, so the caller receives RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Runs after onCreate, so the layout and the map fragment exist. The dispatcher calls
        // setupMap directly when access is held; otherwise it shows the rationale or asks the
        // system first.
        BeezerAddressPickerActivityPermissionsDispatcher
            .setupMapWithCheck(BeezerAddressPickerActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the dispatcher match REQUEST_SETUPMAP and then either call setupMap or
        // show the denial toast.
        BeezerAddressPickerActivityPermissionsDispatcher
            .onRequestPermissionsResult(BeezerAddressPickerActivity.this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION})
    protected void setupMap() {
        SupportMapFragment mapFragment =
            (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.beezer_address_map_fragment);
        // The map arrives later through onMapReady on this activity.
        mapFragment.getMapAsync(this);
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION})
    protected void showRationaleLocation(final PermissionRequest request) {
        new AlertDialog.Builder(this)
            .setTitle(R.string.location_permission_rationale_title)
            .setMessage(R.string.location_permission_rationale_message)
            .setPositiveButton(R.string.location_permission_rationale_activate,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Tapping Activate issues the system permission request; its answer comes
                        // back through onRequestPermissionsResult.
                        request.proceed();
                    }
                })
            .setNegativeButton(R.string.location_permission_rationale_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes the picker with no result instead of continuing without a
                        // map.
                        finish();
                    }
                })
            .show();
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION})
    protected void showDeniedForLocation() {
        // Only a toast is shown. setupMap never runs, so mGoogleMap stays null and the
        // selected-location button does nothing.
        Toast.makeText(this, R.string.location_permission_rationale_denied, Toast.LENGTH_LONG)
            .show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // Location permissions are checked before the map is set up.
        mGoogleMap.setMyLocationEnabled(true);

        // If a fix is already known, centre on it now; otherwise leave the first centring to
        // onLocationChanged.
        if (mCurrentLocation != null) {
            LatLng currentLocation =
                new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            // moveCamera jumps to the point at once, and animateCamera then zooms to
            // DEFAULT_ZOOM_LEVEL (15) on the same point.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
            mGoogleMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(currentLocation, DEFAULT_ZOOM_LEVEL));
            alreadyUpdated = true;
        } else {
            alreadyUpdated = false;
        }
    }

    // Because permissions checking takes place before the map is set up, we don't need to worry
    // about anything on that front.
    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);

        // Centres only while no centring has happened and the map exists; a fix that arrives
        // before onMapReady is skipped here and handled by onMapReady through mCurrentLocation.
        if (!alreadyUpdated && mGoogleMap != null) {
            mGoogleMap.setMyLocationEnabled(true);

            LatLng currentLocation =
                new LatLng(location.getLatitude(), location.getLongitude());
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
            mGoogleMap.animateCamera(CameraUpdateFactory
                .newLatLngZoom(currentLocation, DEFAULT_ZOOM_LEVEL));

            alreadyUpdated = true;
        }
    }

    @OnClick(R.id.beezer_address_selected_location)
    protected void onSelectedLocationClickListener() {
        if (mGoogleMap != null) {
            // The camera target is the point at the centre of the map view, and that point is what
            // gets returned.
            CameraPosition cameraPosition = mGoogleMap.getCameraPosition();
            LatLng target = cameraPosition.target;

            Intent data = new Intent();
            data.putExtra(EXTRA_LATITUDE, target.latitude);
            data.putExtra(EXTRA_LONGITUDE, target.longitude);
            // false marks a point chosen by panning the map rather than the device's own position.
            data.putExtra(EXTRA_IS_CURRENT, false);

            setResult(RESULT_OK, data);

            finish();
        }
    }

    @OnClick(R.id.beezer_address_current_location)
    protected void onCurrentLocationClickListener() {
        // Returns the latest fix held by LocationActivity; this works even if the map never
        // loaded.
        if (mCurrentLocation != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_LATITUDE, mCurrentLocation.getLatitude());
            data.putExtra(EXTRA_LONGITUDE, mCurrentLocation.getLongitude());
            data.putExtra(EXTRA_IS_CURRENT, true);

            setResult(RESULT_OK, data);

            finish();
        } else {
            // With no fix, the dialog is shown and alreadyUpdated is cleared, so the next fix
            // re-centres the map.
            showNoLocationDialog();
            alreadyUpdated = false;
        }
    }
}
