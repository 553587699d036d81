/*
 * Routes the contacts permission for InviteFriendsActivity. getAgendaContactsWithCheck loads
 * contacts at once if READ_CONTACTS is held; otherwise it shows the rationale or requests the
 * permission with REQUEST_GETAGENDACONTACTS. onRequestPermissionsResult answers that code by
 * loading contacts or showing the denied dialog. The rationale path gives the activity a request
 * object that later resumes or cancels the flow.
 */
package br.com.fenlerel.nearbee.presentation.chat;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class InviteFriendsActivityPermissionsDispatcher {
    /**
     * Only this request code is acted on in onRequestPermissionsResult; any other code falls
     * through to default and is ignored.
     */
    private static final int REQUEST_GETAGENDACONTACTS = 7;

    private static final String[] PERMISSION_GETAGENDACONTACTS = new String[] {"android.permission.READ_CONTACTS"};


    private InviteFriendsActivityPermissionsDispatcher() {
    }

    static void getAgendaContactsWithCheck(InviteFriendsActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GETAGENDACONTACTS)) {
            target.getAgendaContacts();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_GETAGENDACONTACTS)) {
                target.showRationaleContacts(new InviteFriendsActivityPermissionsDispatcher.GetAgendaContactsPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GETAGENDACONTACTS, REQUEST_GETAGENDACONTACTS);
            }
        }
    }

    static void onRequestPermissionsResult(InviteFriendsActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GETAGENDACONTACTS:
                // For apps targeting below API 23 the grant array is not used; the permission
                // actually held decides, and if it is missing the denied dialog is shown.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_GETAGENDACONTACTS)) {
                    target.showDeniedForContacts();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.getAgendaContacts();
                } else {
                    target.showDeniedForContacts();
                }
                break;
            default:
                break;
        }
    }

    private static final class GetAgendaContactsPermissionRequest implements PermissionRequest {
        /**
         * A weak reference keeps a pending rationale dialog from holding a destroyed activity;
         * once the activity is collected, proceed and cancel return without doing anything.
         */
        private final WeakReference<InviteFriendsActivity> weakTarget;

        private GetAgendaContactsPermissionRequest(InviteFriendsActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            InviteFriendsActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GETAGENDACONTACTS, REQUEST_GETAGENDACONTACTS);
        }

        @Override
        public void cancel() {
            InviteFriendsActivity target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForContacts();
        }
    }
}
