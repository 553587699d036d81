/*
 * Runs the READ_EXTERNAL_STORAGE flow for RegisterMandatoryActivity's gallery picker. If access is
 * held, requestMediaFromDevice runs at once. If a rationale is due, the activity's rationale
 * dialog gets a request object. Otherwise the system prompt is shown under
 * REQUEST_REQUESTMEDIAFROMDEVICE, and the activity forwards the answer to
 * onRequestPermissionsResult.
 */
package br.com.fenlerel.nearbee.presentation.register.view;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class RegisterMandatoryActivityPermissionsDispatcher {
    private static final String[] PERMISSION_REQUESTMEDIAFROMDEVICE = new String[] {"android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * This code identifies the answer in onRequestPermissionsResult; other codes are ignored.
     */
    private static final int REQUEST_REQUESTMEDIAFROMDEVICE = 9;

    private RegisterMandatoryActivityPermissionsDispatcher() {
    }

    static void requestMediaFromDeviceWithCheck(RegisterMandatoryActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE)) {
            target.requestMediaFromDevice();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTMEDIAFROMDEVICE)) {
            target.showRationaleExternalStorage(new RegisterMandatoryActivityPermissionsDispatcher.RequestMediaFromDevicePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE, REQUEST_REQUESTMEDIAFROMDEVICE);
        }
    }

    static void onRequestPermissionsResult(RegisterMandatoryActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_REQUESTMEDIAFROMDEVICE:
                // For apps targeting below API 23 the grant array is not used; the permission
                // actually held decides, and without it the denied toast appears.
                if(PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE)) {
                    target.showDeniedForExternalStorage();
                    return;
                }

                // Granted means every entry of grantResults is a grant, which leads to the
                // gallery; anything else shows the denied toast.
                if(PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestMediaFromDevice();
                } else {
                    target.showDeniedForExternalStorage();
                }
            default:
        }
    }

    /**
     * Handed to the rationale dialog. It holds the activity weakly so a pending dialog does not
     * keep the activity alive: proceed shows the system prompt, cancel shows the denied toast, and
     * both do nothing once the activity has been collected.
     */
    private static final class RequestMediaFromDevicePermissionRequest implements PermissionRequest {
        private final WeakReference<RegisterMandatoryActivity> weakTarget;

        private RequestMediaFromDevicePermissionRequest(RegisterMandatoryActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            RegisterMandatoryActivity target = (RegisterMandatoryActivity)this.weakTarget.get();
            if(target == null) {
                return;
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE, REQUEST_REQUESTMEDIAFROMDEVICE);
            }
        }

        public void cancel() {
            RegisterMandatoryActivity target = (RegisterMandatoryActivity)this.weakTarget.get();
            if(target == null) {
                return;
            } else {
                target.showDeniedForExternalStorage();
            }
        }
    }
}
