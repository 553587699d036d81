/*
 * Routes GroupCreateActivity's gallery pick through a READ_EXTERNAL_STORAGE check. If the
 * permission is held, the pick starts at once. If Android says a rationale should be shown, the
 * activity's rationale dialog gets a PermissionRequest. Otherwise the system prompt is shown, and
 * its answer comes back through onRequestPermissionsResult.
 */
package br.com.fenlerel.nearbee.presentation.group;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class GroupCreateActivityPermissionsDispatcher {

    /**
     * Request code matched in onRequestPermissionsResult; other codes are ignored.
     */
    private static final int REQUEST_REQUESTMEDIAFROMDEVICE = 8;

    private static final String[] PERMISSION_REQUESTMEDIAFROMDEVICE = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private GroupCreateActivityPermissionsDispatcher() {
    }

    static void requestMediaFromDeviceWithCheck(GroupCreateActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE)) {
            target.requestMediaFromDevice();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTMEDIAFROMDEVICE)) {
            target.showRationaleExternalStorage(new RequestMediaFromDevicePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE, REQUEST_REQUESTMEDIAFROMDEVICE);
        }
    }

    static void onRequestPermissionsResult(GroupCreateActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_REQUESTMEDIAFROMDEVICE:
                // When the app targets below M, the actual permission state is checked instead of
                // grantResults; if it is not held, denial is reported and the grant results are
                // not examined.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE)) {
                    target.showDeniedForExternalStorage();
                    break;
                }

                // Granted results start the gallery pick; anything else shows the denial toast.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.requestMediaFromDevice();
                } else {
                    target.showDeniedForExternalStorage();
                }
                break;
        }
    }

    /**
     * Lets the rationale dialog resume or abandon the request later. The weak reference avoids
     * keeping a destroyed activity alive, and both methods do nothing once it has been collected.
     */
    private static final class RequestMediaFromDevicePermissionRequest implements PermissionRequest {

        private final WeakReference<GroupCreateActivity> weakTarget;

        private RequestMediaFromDevicePermissionRequest(GroupCreateActivity target) {
            this.weakTarget = new WeakReference(target);
        }

        @Override
        public void proceed() {
            GroupCreateActivity target = (GroupCreateActivity) this.weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_REQUESTMEDIAFROMDEVICE, REQUEST_REQUESTMEDIAFROMDEVICE);
        }

        @Override
        public void cancel() {
            GroupCreateActivity target = (GroupCreateActivity) this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDeniedForExternalStorage();
        }
    }
}
