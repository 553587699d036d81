/*
 * Fetches the notification list for an optional location off the main thread.
 * requestNotificationList builds a fresh NotificationListTask and starts it on the shared
 * AsyncTask thread pool, and the task's onBackground asks a new NotificationBO for the list. Only
 * failures to start the task are turned into a GENERIC_ERROR callback here.
 */
package br.com.fenlerel.nearbee.controller.loader.notification;

import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.notification.NotificationBO;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.base.BaseController;
import br.com.fenlerel.nearbee.data.model.response.WsNotification;

import java.util.List;

public class AppNotificationController {

    /**
     * Request to get a list of notifications created into the system
     *
     * @param location The location that notifications will be geocoded
     * @param callback The listener
     */
    public synchronized void requestNotificationList(@Nullable Location location,
                                                     ControllerListener<List<WsNotification>> callback) {

        // A new task is built on every call, so repeated requests run side by side and none is
        // kept for cancelling. Only exceptions thrown while creating or submitting the task land
        // in the catch, not those from the background query.
        try {
            new NotificationListTask(location, callback)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }

    /**
     * Background task to get the list of notifications to available to user
     */
    private class NotificationListTask extends BaseController<Void, Void, List<WsNotification>> {

        private final Location mLocation;

        NotificationListTask(@Nullable Location location, @NonNull ControllerListener callback) {
            super(callback);

            mLocation = location;
        }

        @Override
        protected List<WsNotification> onBackground() throws BusinessException {
            NotificationBO notificationBO = new NotificationBO();

            return notificationBO.getNotificationList(mLocation);
        }
    }

}
