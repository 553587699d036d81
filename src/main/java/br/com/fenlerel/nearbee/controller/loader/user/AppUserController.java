/*
 * Starts the nearby-people count request on the shared thread pool and delivers the count to a
 * ControllerListener. requestNearPeopleCount wraps the location in a NearPeopleCountTask, whose
 * onBackground asks UserBO.getNearCount. A failure to start the task is reported as GENERIC_ERROR.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.base.BaseController;

public class AppUserController {

    /**
     * Request proximal user count
     *
     * @param pLocation user current location
     * @param pController controller to inform server's response
     */
    public synchronized void requestNearPeopleCount(@Nullable Location pLocation, ControllerListener<Integer> pController) {
        try {
            // The location may be null, per @Nullable, and is passed unchanged to
            // UserBO.getNearCount.
            NearPeopleCountTask task = new NearPeopleCountTask(pLocation, pController);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();

            // Only errors thrown while starting the task land here. When no listener was given,
            // the error is only printed.
            if (pController != null) {
                pController.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }


    // --------------------------------------------------------------------
    // Requests
    // --------------------------------------------
    private class NearPeopleCountTask extends BaseController<Void, Void, Integer> {

        /**
         * Kept from construction until onBackground runs on the worker thread.
         */
        private final Location mLocation;

        NearPeopleCountTask(@Nullable Location pLocation, @NonNull ControllerListener pController) {
            super(pController);

            mLocation = pLocation;
        }

        @Override
        protected Integer onBackground() throws BusinessException {
            // The Integer result type must match the ControllerListener<Integer> supplied by the
            // caller.
            return new UserBO().getNearCount(mLocation);
        }
    }
}
