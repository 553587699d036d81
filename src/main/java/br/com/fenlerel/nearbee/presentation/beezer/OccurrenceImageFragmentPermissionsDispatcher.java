/*
 * Gates the gallery pick behind READ_EXTERNAL_STORAGE for OccurrenceImageFragment.
 * requestMediaFromDeviceWithCheck either calls the fragment's picker directly, shows its
 * rationale, or asks the system with request code 0, and onRequestPermissionsResult reads the
 * answer for that same code. Both the direct request and the rationale's proceed use code 0, so
 * the result check depends on them matching.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class OccurrenceImageFragmentPermissionsDispatcher
{
    private static final int REQUEST_REQUESTMEDIAFROMDEVICE = 0;

    private static final String[] PERMISSION_REQUESTMEDIAFROMDEVICE = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

    private OccurrenceImageFragmentPermissionsDispatcher()
    {
    }

    /**
     * Already granted opens the picker; otherwise the rationale is shown when the system says so,
     * and if not, the permission is requested directly.
     */
    static void requestMediaFromDeviceWithCheck(OccurrenceImageFragment target)
    {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTMEDIAFROMDEVICE))
        {
            target.requestMediaFromDevice();
        }
        else if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_REQUESTMEDIAFROMDEVICE))
        {
            target.showRationaleExternalStorage(new RequestMediaFromDevicePermissionRequest(target));
        }
        else
        {
            target.requestPermissions(PERMISSION_REQUESTMEDIAFROMDEVICE, 0);
        }
    }

    static void onRequestPermissionsResult(OccurrenceImageFragment target, int requestCode, int[] grantResults)
    {
        // When the app targets an SDK below 23, the permission actually held is checked instead of
        // grantResults, and if it is missing the denial message is shown.
        if ((requestCode == 0) && (PermissionUtils.getTargetSdkVersion(target.getActivity()) < 23) && (!PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_REQUESTMEDIAFROMDEVICE)))
        {
            target.showDeniedForExternalStorage();
            return;
        }
        if ((requestCode == 0) && (PermissionUtils.verifyPermissions(grantResults))) {
            target.requestMediaFromDevice();
        } else if (requestCode == 0) {
            target.showDeniedForExternalStorage();
        }
    }

    /**
     * Keeps the fragment only through a weak reference so a pending rationale does not keep it
     * alive; once it has been collected, proceed and cancel do nothing.
     */
    private static final class RequestMediaFromDevicePermissionRequest
            implements PermissionRequest
    {
        private final WeakReference<OccurrenceImageFragment> weakTarget;

        private RequestMediaFromDevicePermissionRequest(OccurrenceImageFragment target)
        {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed()
        {
            OccurrenceImageFragment target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.requestPermissions(OccurrenceImageFragmentPermissionsDispatcher.PERMISSION_REQUESTMEDIAFROMDEVICE, 0);
        }

        @Override
        public void cancel()
        {
            OccurrenceImageFragment target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            target.showDeniedForExternalStorage();
        }
    }
}
