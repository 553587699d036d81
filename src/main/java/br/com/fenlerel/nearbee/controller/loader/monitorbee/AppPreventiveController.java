/*
 * Drives three preventive-alarm operations (loading, registering and cancelling), each as a
 * one-shot background task that calls MonitorbeeBO and returns a WsPreventiveAlarm. Each public
 * request method builds a new task with its arguments and starts it on AsyncTask's thread pool. A
 * task implements only onBackground, which may throw BusinessException, and leaves running it and
 * reporting to the ControllerListener to BaseController. No task is stored, so a request that has
 * started cannot be cancelled through this class.
 */
package br.com.fenlerel.nearbee.controller.loader.monitorbee;

import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.monitorbee.MonitorbeeBO;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.base.BaseController;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;

public class AppPreventiveController {

    /*
        TASKS
    */


    private class PreventiveLoadAlarmTask extends BaseController<Void, Void, WsPreventiveAlarm> {

        // can be null
        private final Location mLocation;

        /**
         * The location is captured at construction because the tasks run with no execute
         * parameters (Void); a null location is passed unchanged to MonitorbeeBO.get.
         */
        PreventiveLoadAlarmTask(@Nullable Location location, @NonNull ControllerListener listener) {
            super(listener);
            mLocation = location;
        }

        @Override
        protected WsPreventiveAlarm onBackground() throws BusinessException {
            return new MonitorbeeBO().get(mLocation);
        }
    }

    private class PreventiveRegisterAlarmTask extends BaseController<Void, Void, WsPreventiveAlarm> {

        // can be null
        private final Location mLocation;
        // cant be null
        private final Integer mDuration;

        /**
         * The duration is boxed and marked non-null, and it is handed to MonitorbeeBO.alarm as is,
         * with no range check here.
         */
        PreventiveRegisterAlarmTask(@Nullable Location location, @NonNull Integer duration, @NonNull ControllerListener listener) {
            super(listener);
            mLocation = location;
            mDuration = duration;
        }

        @Override
        protected WsPreventiveAlarm onBackground() throws BusinessException {
            return new MonitorbeeBO().alarm(mLocation, mDuration);
        }
    }


    private class PreventiveCancelAlarmTask extends BaseController<Void, Void, WsPreventiveAlarm> {

        // can be null
        private final Location mLocation;

        PreventiveCancelAlarmTask(@Nullable Location location, @NonNull ControllerListener listener) {
            super(listener);
            mLocation = location;
        }

        @Override
        protected WsPreventiveAlarm onBackground() throws BusinessException {
            return new MonitorbeeBO().disarm(mLocation);
        }
    }


    /*
        PUBLIC METHODS
    */

    @SuppressWarnings("unused")
    public synchronized void requestLoadAlarm(@Nullable Location location, ControllerListener<WsPreventiveAlarm> listener) {

        // Any exception while building or submitting the task is printed and reported once as
        // GENERIC_ERROR; errors raised later inside onBackground do not pass through this catch.
        try {

            new PreventiveLoadAlarmTask(location, listener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }


    /**
     * Follows the same start-and-report pattern as requestLoadAlarm, but the task carries the
     * duration along with the optional location.
     */
    @SuppressWarnings("unused")
    public synchronized void requestRegisterAlarm(@Nullable Location location, @NonNull Integer duration, ControllerListener<WsPreventiveAlarm> listener) {

        try {

            new PreventiveRegisterAlarmTask(location, duration, listener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }


    @SuppressWarnings("unused")
    public synchronized void requestCancelAlarm(@Nullable Location location, ControllerListener<WsPreventiveAlarm> listener) {

        try {

            // Each call creates a new task object because an AsyncTask instance can be executed
            // only once.
            new PreventiveCancelAlarmTask(location, listener)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
            }
        }
    }

}
