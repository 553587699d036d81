/*
 * Runs the location permission check for BeezerAddressPickerActivity and routes the outcome to its
 * annotated methods. setupMapWithCheck calls setupMap when both coarse and fine location are held.
 * Otherwise it either shows the rationale with a request object or asks the system directly under
 * REQUEST_SETUPMAP. The answer returns through onRequestPermissionsResult, which the activity must
 * forward here.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BeezerAddressPickerActivityPermissionsDispatcher {
    /**
     * The same code goes into requestPermissions and is matched in onRequestPermissionsResult; it
     * differs from the report screen's code 1.
     */
    private static final int REQUEST_SETUPMAP = 2;

    private static final String[] PERMISSION_SETUPMAP = new String[] {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private BeezerAddressPickerActivityPermissionsDispatcher() {
    }

    static void setupMapWithCheck(@NonNull BeezerAddressPickerActivity target) {

        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SETUPMAP)) {
            target.setupMap();
        } else {
            // True when the user has already refused once, so the explanation dialog comes before
            // asking again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SETUPMAP)) {
                target.showRationaleLocation(new SetupMapPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SETUPMAP, REQUEST_SETUPMAP);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull BeezerAddressPickerActivity target, int requestCode, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_SETUPMAP:
                // When the app targets an SDK below 23 and the permissions still aren't held,
                // denial is reported without reading grantResults. Otherwise every entry in
                // grantResults must be a grant for setupMap to run.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SETUPMAP)) {
                    target.showDeniedForLocation();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.setupMap();
                    } else {
                        target.showDeniedForLocation();
                    }
                }
                break;

            // Results for other request codes are ignored here.
            default: break;
        }
    }

    private static final class SetupMapPermissionRequest implements PermissionRequest {

        /**
         * Held weakly so a pending rationale dialog doesn't keep a destroyed activity alive; if it
         * has been collected, proceed and cancel do nothing.
         */
        private final WeakReference<BeezerAddressPickerActivity> weakTarget;

        private SetupMapPermissionRequest(BeezerAddressPickerActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BeezerAddressPickerActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SETUPMAP, REQUEST_SETUPMAP);
        }

        @Override
        public void cancel() {
            BeezerAddressPickerActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }
}
