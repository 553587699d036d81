/*
 * Registers or loads the user's medical information in the background and reports to a
 * ControllerListener. Each public method builds a BaseLoader subclass and runs it on the shared
 * thread pool. Each task calls UserMedicalBO in doInBackground and catches BusinessException
 * itself, storing the code in the inherited mErrorCode field instead of throwing. If a task cannot
 * be started, the listener receives MEDICAL_USER_INFO_ERROR rather than the generic code the other
 * controllers use.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserMedicalBO;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.base.BaseLoader;
import br.com.fenlerel.nearbee.data.model.response.WsUserMedicalInfo;

public class AppUserMedicalController {

    /**
     * Register user medical info
     *
     * @param pMedicalInfo user medical information
     * @param pLocation user current location
     * @param pController controller to inform server's response
     */
    public synchronized void register(WsUserMedicalInfo pMedicalInfo, Location pLocation, ControllerListener<Void> pController) {
        try {
            // The task constructor's parameters are marked @NonNull, while this method does not
            // mark its own, so nulls are passed straight through.
            MedicalInfoRegisterTask task = new MedicalInfoRegisterTask(pMedicalInfo, pLocation, pController);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();

            if (pController != null) {
                // Only errors raised while starting the task reach this catch. Failures during the
                // request are recorded in the task's mErrorCode instead.
                pController.onError(BusinessException.BusinessErrorCode.MEDICAL_USER_INFO_ERROR);
            }
        }
    }

    /**
     * Load user medical info
     *
     * @param pLocationCurrent user current location
     * @param pController controller to inform server's response
     */
    public synchronized void load(Location pLocationCurrent, ControllerListener<WsUserMedicalInfo> pController) {
        try {
            MedicalInfoLoadTask task = new MedicalInfoLoadTask(pLocationCurrent, pController);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();

            if (pController != null) {
                pController.onError(BusinessException.BusinessErrorCode.MEDICAL_USER_INFO_ERROR);
            }
        }
    }


    // --------------------------------------------------------------------
    // Requests
    // --------------------------------------------
    private class MedicalInfoRegisterTask extends BaseLoader<Void, Void, Void> {

        /**
         * Stored at construction and read only on the worker thread in doInBackground.
         */
        private WsUserMedicalInfo userMedicalInfo;
        private Location location;

        public MedicalInfoRegisterTask(@NonNull WsUserMedicalInfo pUserMedicalInfo, @NonNull Location pLocation, @NonNull ControllerListener pController) {
            super(pController);

            userMedicalInfo = pUserMedicalInfo;
            location = pLocation;
        }

        @Override
        protected Void doInBackground(Void... pParams) {
            try {
                // Registration yields no value. A BusinessException is caught and its code kept in
                // the inherited mErrorCode, and the task result is null in every case.
                new UserMedicalBO().registerUserMedicalInfo(userMedicalInfo, location);
            } catch (BusinessException pEx) {
                mErrorCode = pEx.getErrorCode();
            }

            // The Void result carries nothing, so only mErrorCode tells success from failure.
            return null;
        }
    }

    private class MedicalInfoLoadTask extends BaseLoader<Void, Void, WsUserMedicalInfo> {

        private Location location;

        public MedicalInfoLoadTask(@NonNull Location pLocation, @NonNull ControllerListener pController) {
            super(pController);

            location = pLocation;
        }

        @Override
        protected WsUserMedicalInfo doInBackground(Void... pParams) {
            try {
                // A successful call returns the loaded info directly. On a BusinessException, the
                // code is stored and control falls through to return null.
                return new UserMedicalBO().getUserMedicalInfo(location);
            } catch (BusinessException pEx) {
                mErrorCode = pEx.getErrorCode();
            }

            // On failure the result is null, so a consumer must check mErrorCode, not the result,
            // to tell an empty load from an error.
            return null;
        }
    }


}
