/*
 * Puts sending an offline occurrence by SMS behind the SEND_SMS runtime permission for
 * OccurrenceReportActivity. sendOfflineOccurrenceWithCheck sends at once when the permission is
 * granted; otherwise it shows a rationale or requests the permission under request code 3. The
 * activity must forward its permission results to onRequestPermissionsResult, which either sends
 * or reports the denial. The rationale path gives the activity a request object whose proceed or
 * cancel continues the flow.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class OccurrenceReportActivityPermissionsDispatcher {
  private static final int REQUEST_SENDOFFLINEOCCURRENCE = 3;

  private static final String[] PERMISSION_SENDOFFLINEOCCURRENCE = new String[] {"android.permission.SEND_SMS"};

  private OccurrenceReportActivityPermissionsDispatcher() {
  }

  static void sendOfflineOccurrenceWithCheck(OccurrenceReportActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SENDOFFLINEOCCURRENCE)) {
      target.sendOfflineOccurrence();
    } else {
      // The rationale is shown only when the system reports one is warranted, typically after an
      // earlier denial.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SENDOFFLINEOCCURRENCE)) {
        target.showRationaleSMS(new SendOfflineOccurrencePermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_SENDOFFLINEOCCURRENCE, REQUEST_SENDOFFLINEOCCURRENCE);
      }
    }
  }

  static void onRequestPermissionsResult(OccurrenceReportActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SENDOFFLINEOCCURRENCE:
      // Below target SDK 23 the grant results aren't reliable, so the permission state is checked
      // directly instead.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_SENDOFFLINEOCCURRENCE)) {
        target.showDeniedForSMS();
        return;
      }
        // The offline occurrence is sent only when verifyPermissions accepts the returned grant
        // results.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.sendOfflineOccurrence();
        } else {
          target.showDeniedForSMS();
        }
      break;
      default:
      break;
    }
  }

  private static final class SendOfflineOccurrencePermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending rationale from holding the activity. If the activity has
     * been collected, proceed and cancel do nothing.
     */
    private final WeakReference<OccurrenceReportActivity> weakTarget;

    private SendOfflineOccurrencePermissionRequest(OccurrenceReportActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      OccurrenceReportActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_SENDOFFLINEOCCURRENCE, REQUEST_SENDOFFLINEOCCURRENCE);
    }

    @Override
    public void cancel() {
      OccurrenceReportActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForSMS();
    }
  }
}
