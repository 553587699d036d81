package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.base.BaseController;
import br.com.fenlerel.nearbee.data.model.Beezer;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

/**
 * A controller to start tasks that create Beezers in the background
 */
public class AppBeezerController {

    /**
     * Request to create a Beezer
     *
     * @param beezer Beezer object with prepopulated fields
     * @param callback The listener
     */
    public synchronized void createBeezer(@NonNull Beezer beezer,
                                          @Nullable ControllerListener<WsOccurrence> callback) {
        // Each call starts its own task, so calling twice with the same Beezer sends two create
        // requests.
        try {
            new BeezerCreateTask(beezer, callback)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            // A failure to start the task is reported to the callback as a generic error; a null
            // callback means the error is only printed.
            e.printStackTrace();
            if (callback != null) {
                callback.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }

    /**
     * Background task to create a Beezer to available to user
     */
    private class BeezerCreateTask  extends BaseController<Void, Void, WsOccurrence> {

        private final Beezer mBeezer;

        private BeezerCreateTask(@NonNull Beezer beezer,
                                 @Nullable ControllerListener<WsOccurrence> callback) {
            super(callback);

            mBeezer = beezer;
        }

        @Override
        protected WsOccurrence onBackground() throws BusinessException {
            OccurrenceBO bo = new OccurrenceBO();

            // Runs on a pool thread, so the Beezer should not be modified by the caller until the
            // callback fires.
            return bo.createBeezer(mBeezer);
        }
    }
}
