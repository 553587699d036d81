/*
 * Routes three HomeActivity actions through runtime permission checks. Each WithCheck method runs
 * its action at once when every permission it needs is held. Otherwise it asks the system, and for
 * location and audio it may first let the activity show a rationale. The activity must forward its
 * permission results to onRequestPermissionsResult here. The request code then picks which action
 * to resume or which denial to show.
 */
package br.com.fenlerel.nearbee.presentation.home;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeActivityPermissionsDispatcher {
  /**
   * The codes 4, 5 and 6 tie each system result back to its action, so they must differ from any
   * other request codes the activity uses.
   */
  private static final int REQUEST_INITIALIZEGPSACCESS = 4;

  /**
   * GPS access asks for fine location and audio together, and both must be held before
   * initializeGPSAccess runs.
   */
  private static final String[] PERMISSION_INITIALIZEGPSACCESS = new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO"};

  private static final int REQUEST_LOCATEMENOW = 5;

  private static final String[] PERMISSION_LOCATEMENOW = new String[] {"android.permission.ACCESS_FINE_LOCATION"};

  private static final int REQUEST_REQUESTTOCREATEOCCURRENCE = 6;

  private static final String[] PERMISSION_REQUESTTOCREATEOCCURRENCE = new String[] {"android.permission.RECORD_AUDIO"};

  private HomeActivityPermissionsDispatcher() {
  }

  /**
   * Unlike the other two checks, this one has no rationale step: a missing permission goes
   * straight to the system request.
   */
  static void initializeGPSAccessWithCheck(HomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INITIALIZEGPSACCESS)) {
      target.initializeGPSAccess();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_INITIALIZEGPSACCESS, REQUEST_INITIALIZEGPSACCESS);
    }
  }

  static void locateMeNowWithCheck(HomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATEMENOW)) {
      target.locateMeNow();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATEMENOW)) {
      target.showRationaleLocation(new LocateMeNowPermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATEMENOW, REQUEST_LOCATEMENOW);
    }
  }

  static void requestToCreateOccurrenceWithCheck(HomeActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTTOCREATEOCCURRENCE)) {
      target.requestToCreateOccurrence();
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_REQUESTTOCREATEOCCURRENCE)) {
      target.showRationaleListenAudio(new RequestToCreateOccurrencePermissionRequest(target));
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTTOCREATEOCCURRENCE, REQUEST_REQUESTTOCREATEOCCURRENCE);
    }
  }

  /**
   * The request code picks the case, and unknown codes fall to default and are ignored.
   * verifyPermissions counts the request as granted only when every result in grantResults is
   * granted.
   */
  static void onRequestPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_INITIALIZEGPSACCESS:
      // For a target SDK below 23, the actual permission state decides instead of grantResults. A
      // failed GPS request returns silently, while the other two cases show a denial message.
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_INITIALIZEGPSACCESS)) {
          return;
        }
      // If either GPS permission is denied, initializeGPSAccess is not called and no message is
      // shown.
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.initializeGPSAccess();
        }
        break;
      case REQUEST_LOCATEMENOW:
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATEMENOW)) {
          target.showDeniedForLocation();
          return;
        }
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.locateMeNow();
        } else {
          target.showDeniedForLocation();
        }
        break;
      case REQUEST_REQUESTTOCREATEOCCURRENCE:
      if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_REQUESTTOCREATEOCCURRENCE)) {
          target.showDeniedForListenAudio();
          return;
        }
      if (PermissionUtils.verifyPermissions(grantResults)) {
          target.requestToCreateOccurrence();
        } else {
          target.showDeniedForListenAudio();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Handed to the activity when an audio rationale is needed. proceed re-sends the audio request
   * under the same code, so its result returns through onRequestPermissionsResult; cancel shows
   * the audio denial.
   */
  private static final class RequestToCreateOccurrencePermissionRequest implements PermissionRequest {
    /**
     * The weak reference keeps a pending rationale from holding on to an activity that has been
     * destroyed.
     */
    private final WeakReference<HomeActivity> weakTarget;

    private RequestToCreateOccurrencePermissionRequest(HomeActivity target) {
      this.weakTarget = new WeakReference<HomeActivity>(target);
    }

    @Override
    public void proceed() {
      HomeActivity target = weakTarget.get();
      // If the activity has already been collected, proceed and cancel both do nothing.
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_REQUESTTOCREATEOCCURRENCE, REQUEST_REQUESTTOCREATEOCCURRENCE);
    }

    @Override
    public void cancel() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForListenAudio();
    }
  }

  /**
   * Follows the same pattern for location: proceed re-sends the location request under code 5, and
   * cancel shows the location denial.
   */
  private static final class LocateMeNowPermissionRequest implements PermissionRequest {
    private final WeakReference<HomeActivity> weakTarget;

    private LocateMeNowPermissionRequest(HomeActivity target) {
      this.weakTarget = new WeakReference<HomeActivity>(target);
    }

    @Override
    public void proceed() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_LOCATEMENOW, REQUEST_LOCATEMENOW);
    }

    @Override
    public void cancel() {
      HomeActivity target = weakTarget.get();
      if (target == null) return;
      target.showDeniedForLocation();
    }
  }
}
