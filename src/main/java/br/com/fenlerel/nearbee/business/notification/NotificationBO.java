/*
 * Fetches the notification list and the activity list for the authenticated user and a location
 * from the web service. Both methods assert an internet connection and then make up to ATTEMPTS
 * requests. On each pass they read the user's token again, and they restore it when the error code
 * is INVALID_TOKEN, so a stale token gets one retry with the restored one. Both methods are
 * synchronized on the instance, so calls on one NotificationBO run one at a time.
 */
package br.com.fenlerel.nearbee.business.notification;

import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.connection.ConnectionBO;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.api.WebServiceClient;
import br.com.fenlerel.nearbee.data.api.WebServiceException;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.response.WsActivity;
import br.com.fenlerel.nearbee.data.model.response.WsNotification;

import java.util.List;

public class NotificationBO {

    private static final String TAG = "NotificationBO";
    /**
     * Shared by both methods: two failed requests, for example an INVALID_TOKEN followed by any
     * other error, end in NOTIFICATION_GET_LIST_ERROR.
     */
    private static final int ATTEMPTS = 2;

    @NonNull
    public synchronized List<WsNotification> getNotificationList(Location location) throws BusinessException {

        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        int attempt = 0;
        // attempt changes only in the catch, so the loop ends by returning a list, by the
        // null-list exception, or after ATTEMPTS failed requests.
        while (attempt != ATTEMPTS) {
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();

            try {
                WebServiceClient webServiceClient = new WebServiceClient();
                List<WsNotification> wsNotifications = webServiceClient.getNotificationList(user.getToken(), location);
                // A null response throws instead of being returned, which keeps the @NonNull
                // promise on this method.
                if (wsNotifications != null) {
                    return wsNotifications;
                } else {
                    Log.e(TAG, "Error getting notification list, invalid list");
                    throw new BusinessException(
                            "Error getting notification list, invalid list",
                            BusinessException.BusinessErrorCode.NOTIFICATION_GET_LIST_ERROR);
                }
            } catch (WebServiceException wse) {
                attempt++;
                String msg = "Error getting notification list, attempt " + attempt + " message: " + wse.getMessage();
                Log.e(TAG, msg);
                // Only INVALID_TOKEN triggers a token restore; other error codes just use up an
                // attempt.
                switch (wse.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        Log.e(TAG, "Error getting notification list, tried " + ATTEMPTS + " times");
        throw new BusinessException(
                "Error getting notification list, tried " + ATTEMPTS + " times",
                BusinessException.BusinessErrorCode.NOTIFICATION_GET_LIST_ERROR);
    }

    public synchronized List<WsActivity> getManagerList(Location location) throws BusinessException {

        ConnectionBO connectionBO = new ConnectionBO();
        connectionBO.assertInternetConnection();

        int attempt = 0;
        while (attempt != ATTEMPTS) {
            // The user is read on each pass so that a token restored after the first failure is
            // the one sent on the retry.
            UserBO userBO = new UserBO();
            User user = userBO.getAuthenticatedUser();

            try {
                WebServiceClient webServiceClient = new WebServiceClient();
                // The first successful response is returned directly, and no preferences are
                // written.
                List<WsActivity> wsActivities = webServiceClient.getActivitiesList(user.getToken(), location);
                return wsActivities;
            } catch (WebServiceException wse) {
                attempt++;
                String msg = "Error getting notification list, attempt " + attempt + " message: " + wse.getMessage();
                Log.e(TAG, msg);
                switch (wse.getErrorCode()) {
                    case INVALID_TOKEN:
                        Log.e(TAG, "Restoring user token");
                        userBO.restoreToken();
                        break;
                }
            }
        }

        Log.e(TAG, "Error getting notification list, tried " + ATTEMPTS + " times");
        throw new BusinessException(
                "Error getting notification list, tried " + ATTEMPTS + " times",
                BusinessException.BusinessErrorCode.NOTIFICATION_GET_LIST_ERROR);
    }
}
