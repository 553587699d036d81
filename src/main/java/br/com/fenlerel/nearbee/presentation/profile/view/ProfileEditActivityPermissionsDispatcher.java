/*
 * Runs the READ_EXTERNAL_STORAGE permission flow for ProfileEditActivity before it calls
 * requestMediaFromDevice. requestMediaFromDeviceWithCheck proceeds at once if the permission is
 * held, asks the activity to show a rationale, or asks the system. The system's answer must be
 * passed to onRequestPermissionsResult with the same request code, and that method either proceeds
 * or reports denial to the activity.
 */
package br.com.fenlerel.nearbee.presentation.profile.view;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ProfileEditActivityPermissionsDispatcher {
    /**
     * Request code that ties the system callback back to this flow; onRequestPermissionsResult
     * ignores any other code.
     */
    private static final int REQUEST_REQUESTMEDIAFROMDEVICE = 10;

    private static final String[] PERMISSION_REQUESTMEDIAFROMDEVICE = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};

    private ProfileEditActivityPermissionsDispatcher() {
    }

    static void requestMediaFromDeviceWithCheck(ProfileEditActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE)) {
            target.requestMediaFromDevice();
        } else {
            // The activity gets a request object for the rationale and later calls proceed() to
            // ask the system or cancel() to report denial.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTMEDIAFROMDEVICE)) {
                target.showRationaleExternalStorage(new RequestMediaFromDevicePermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE, REQUEST_REQUESTMEDIAFROMDEVICE);
            }
        }
    }

    static void onRequestPermissionsResult(ProfileEditActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTMEDIAFROMDEVICE:
                // Below target SDK 23 the grant results are not relied on; the permission is
                // checked directly and a missing one counts as denied.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE)) {
                    target.showDeniedForExternalStorage();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestMediaFromDevice();
                } else {
                    target.showDeniedForExternalStorage();
                }
                break;
            default:
                break;
        }
    }

    private static final class RequestMediaFromDevicePermissionRequest implements PermissionRequest {
        /**
         * Weak reference so holding this request does not keep the activity from being collected;
         * once it is cleared, proceed and cancel do nothing.
         */
        private final WeakReference<ProfileEditActivity> weakTarget;

        private RequestMediaFromDevicePermissionRequest(ProfileEditActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            ProfileEditActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, ProfileEditActivityPermissionsDispatcher.PERMISSION_REQUESTMEDIAFROMDEVICE, REQUEST_REQUESTMEDIAFROMDEVICE);
        }

        @Override
        public void cancel() {
            ProfileEditActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            }
            target.showDeniedForExternalStorage();
        }
    }
}
