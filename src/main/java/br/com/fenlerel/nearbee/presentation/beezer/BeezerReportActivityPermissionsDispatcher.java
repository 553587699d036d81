/*
 * Gates BeezerReportActivity's requestMediaFromDevice behind READ_EXTERNAL_STORAGE.
 * requestMediaFromDeviceWithCheck runs it at once if access is held. Otherwise it shows the
 * activity's rationale with a request object or asks the system under request code 1. The activity
 * must forward onRequestPermissionsResult here, so that a grant runs requestMediaFromDevice and a
 * refusal calls showDeniedForExternalStorage.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.Manifest;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class BeezerReportActivityPermissionsDispatcher {
    /**
     * Must stay distinct from any other request code this activity handles, because
     * onRequestPermissionsResult dispatches on it alone.
     */
    private static final int REQUEST_REQUESTMEDIAFROMDEVICE = 1;

    private static final String[] PERMISSION_REQUESTMEDIAFROMDEVICE = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};

    private BeezerReportActivityPermissionsDispatcher() {
    }

    static void requestMediaFromDeviceWithCheck(@NonNull BeezerReportActivity target) {

        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE)) {
            target.requestMediaFromDevice();
        } else {
            // True after an earlier refusal, so the activity explains the need before the system
            // prompt appears again.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTMEDIAFROMDEVICE)) {
                target.showRationaleExternalStorage(new RequestMediaFromDevicePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE, REQUEST_REQUESTMEDIAFROMDEVICE);
            }
        }
    }

    static void onRequestPermissionsResult(@NonNull BeezerReportActivity target, int requestCode, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_REQUESTMEDIAFROMDEVICE:
                // For target SDKs below 23, a permission still not held counts as denied whatever
                // grantResults contains; otherwise the single entry in grantResults decides.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE)) {
                    target.showDeniedForExternalStorage();
                } else {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.requestMediaFromDevice();
                    } else {
                        target.showDeniedForExternalStorage();
                    }
                }
                break;

            // Unknown request codes fall through with no effect.
            default: break;
        }
    }

    private static final class RequestMediaFromDevicePermissionRequest implements PermissionRequest {

        /**
         * A weak reference lets the activity be destroyed while the rationale is still showing;
         * after that, the request methods return without acting.
         */
        private final WeakReference<BeezerReportActivity> weakTarget;

        private RequestMediaFromDevicePermissionRequest(BeezerReportActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            BeezerReportActivity target = weakTarget.get();
            if (target == null) return;
            // Uses the same code as the direct request, so the answer is handled by the same case
            // above.
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE, REQUEST_REQUESTMEDIAFROMDEVICE);
        }

        @Override
        public void cancel() {
            BeezerReportActivity target = weakTarget.get();
            if (target == null) return;
            // Reports declining the rationale the same way as a refusal at the system prompt.
            target.showDeniedForExternalStorage();
        }
    }
}
