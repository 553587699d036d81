package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.base.BaseController;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A controller to start tasks that load occurrences in the background
 */
public class AppOccurrenceController {

    /**
     * Request to get a list of occurrences around a location
     *
     * @param radius The search radius
     * @param location The center of the search
     * @param callback The listener
     */
    public synchronized void requestOccurrenceList(@NonNull Integer radius, @Nullable LatLng location,
                                                   ControllerListener<List<WsOccurrence>> callback) {

        // Starts an independent task per call, so results of overlapping requests may arrive in
        // any order.
        try {
            new NotificationListTask(radius, location, callback)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            // A failure to start the task is reported to the callback as a generic error instead
            // of being thrown to the caller.
            e.printStackTrace();
            if (callback != null) {
                callback.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }

    /**
     * Background task to get the list of occurrences available to user
     */
    private class NotificationListTask extends BaseController<Void, Void, List<WsOccurrence>> {

        private final LatLng mLocation;
        /**
         * Kept as an Integer; the constructor does not check for null.
         */
        private final Integer mRadius;

        NotificationListTask(@NonNull Integer radius, @Nullable LatLng location, @NonNull ControllerListener callback) {
            super(callback);

            mLocation = location;
            mRadius = radius;
        }

        @Override
        protected List<WsOccurrence> onBackground() throws BusinessException {
            OccurrenceBO occurrenceBO = new OccurrenceBO();

            // A null location is passed through unchanged.
            return occurrenceBO.getOccurrenceList(mRadius, mLocation);
        }
    }
}
