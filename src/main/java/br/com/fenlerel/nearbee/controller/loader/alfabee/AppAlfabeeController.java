/*
 * Starts five alfabee web operations off the calling thread and reports each outcome through a
 * ControllerListener. Each public method builds a one-shot inner task that extends BaseController
 * and runs it on AsyncTask's shared thread pool. The task keeps only the location it was given
 * (the lost-positions task keeps nothing). In onBackground it creates a fresh AlfabeeBO and
 * returns that call's result. The listener goes to BaseController's constructor, except when
 * creating or starting the task throws: then a non-null listener gets GENERIC_ERROR at once, on
 * the caller's thread.
 */
package br.com.fenlerel.nearbee.controller.loader.alfabee;

import android.location.Location;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.alfabee.AlfabeeBO;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.base.BaseController;
import br.com.fenlerel.nearbee.data.model.response.WsLocation;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

import java.util.List;

/**
 * Has no fields, so calls share no state beyond this object's monitor.
 */
public class AppAlfabeeController {

    // ====== SENDING TASKS ====== //

    /**
     * Send a alfabee lost call in background
     */
    public synchronized void sendAlfabeeLost(@Nullable Location location, ControllerListener<WsUser> listener) {

        // The synchronized lock covers only building and starting the task. The web call runs
        // later on a pool thread, so calls from different threads still overlap in the background.
        try {
            // A new task is built per call because an AsyncTask instance can be executed only
            // once. THREAD_POOL_EXECUTOR lets it run alongside other started tasks instead of
            // queuing behind them on the serial executor.
            new AlfabeeLostTask(location, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            //Unexpected exception
            e.printStackTrace();
            // Reached only when construction or start throws, for example if the pool rejects the
            // task. The listener is told synchronously here and may be null, since the parameter
            // carries no annotation.
            if (listener != null) listener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }
    }

    /**
     * Load the alfabee lost connection positions in background
     */
    public synchronized void getAlfabeeLost(ControllerListener<List<WsLocation>> listener) {

        try {
            // Unlike the other starters, this one passes no location; the lost positions are
            // fetched without one.
            new LoadAlfabeeLostPositionsTask(listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            //Unexpected exception
            e.printStackTrace();
            if (listener != null) listener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }
    }

    /**
     * Send a alfabee connection call in background
     */
    public synchronized void sendAlfabeeConnection(@Nullable Location location,
                                                    ControllerListener<Boolean> listener) {

        try {
            new AlfabeeConnectionTask(location, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            //Unexpected exception
            e.printStackTrace();
            if (listener != null) listener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }
    }

    /**
     * Send a alfabee disconnection call in background
     */
    public synchronized void sendAlfabeeDisconnection(@Nullable Location location,
                                                       ControllerListener<Boolean> listener) {

        try {
            new AlfabeeDisconnectionTask(location, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            //Unexpected exception
            e.printStackTrace();
            if (listener != null) listener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }
    }

    /**
     * Event to send in case of a possible connection problem
     */
    public synchronized void sendAlfabeeBroke(@Nullable Location location,
                                               ControllerListener<Boolean> listener) {

        try {
            // Same pattern as the other starters; only the AlfabeeBO call inside the task differs.
            new AlfabeeBrokeTask(location, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            //Unexpected exception
            e.printStackTrace();
            if (listener != null) listener.onError(BusinessException.BusinessErrorCode.GENERIC_ERROR);
        }
    }

    // ====== TASKS ====== //

    private class AlfabeeLostTask extends BaseController<Void, Void, WsUser> {

        /**
         * May be null; it is handed unchanged to AlfabeeBO in onBackground.
         */
        private final Location mLocation;

        /**
         * AlfabeeBO creator
         *
         * @param listener Controller listener
         */
        AlfabeeLostTask(@Nullable Location location,
                        @NonNull ControllerListener listener) {
            // BaseController receives the listener; delivering the result or error to it is left
            // to that class.
            super(listener);
            this.mLocation = location;
        }

        /**
         * Runs as the task's background work. A new AlfabeeBO per run means no business-object
         * state carries between calls, and any BusinessException propagates out to BaseController.
         */
        @Override
        protected WsUser onBackground() throws BusinessException {
            AlfabeeBO bo = new AlfabeeBO();
            return bo.alfabeeLostConnection(mLocation);
        }
    }

    private class LoadAlfabeeLostPositionsTask extends BaseController<Void, Void, List<WsLocation>> {

        /**
         * AlfabeeBO loader
         *
         * @param listener Controller listener
         */
        LoadAlfabeeLostPositionsTask(@NonNull ControllerListener listener) {
            super(listener);
        }

        @Override
        protected List<WsLocation> onBackground() throws BusinessException {
            AlfabeeBO bo = new AlfabeeBO();
            // The list is returned as AlfabeeBO gives it, with no sorting or null check here.
            return bo.getAlfabeeLostConnection();
        }
    }

    private class AlfabeeConnectionTask extends BaseController<Void, Void, Boolean> {

        private final Location mLocation;

        /**
         * AlfabeeBO creator
         *
         * @param listener Controller listener
         */
        AlfabeeConnectionTask(@Nullable Location location,
                         @NonNull ControllerListener listener) {
            super(listener);
            this.mLocation = location;
        }

        @Override
        protected Boolean onBackground() throws BusinessException {
            AlfabeeBO bo = new AlfabeeBO();
            // The Boolean from AlfabeeBO is passed back unchanged. The connection, disconnection
            // and broke tasks share this shape and differ only in the AlfabeeBO method called.
            return bo.alfabeeConnect(mLocation);
        }
    }

    private class AlfabeeDisconnectionTask extends BaseController<Void, Void, Boolean> {

        private final Location mLocation;

        /**
         * AlfabeeBO creator
         *
         * @param listener Controller listener
         */
        AlfabeeDisconnectionTask(@Nullable Location location,
                        @NonNull ControllerListener listener) {
            super(listener);
            this.mLocation = location;
        }

        @Override
        protected Boolean onBackground() throws BusinessException {
            AlfabeeBO bo = new AlfabeeBO();
            return bo.alfabeeDisconnect(mLocation);
        }
    }

    private class AlfabeeBrokeTask extends BaseController<Void, Void, Boolean> {

        private final Location mLocation;

        /**
         * AlfabeeBO creator
         *
         * @param listener Controller listener
         */
        AlfabeeBrokeTask(@Nullable Location location,
                                @NonNull ControllerListener listener) {
            super(listener);
            this.mLocation = location;
        }

        @Override
        protected Boolean onBackground() throws BusinessException {
            AlfabeeBO bo = new AlfabeeBO();
            // Sends the broke event with the stored, possibly null, location; the result is
            // whatever Boolean AlfabeeBO returns.
            return bo.alfabeeBroke(mLocation);
        }
    }
}
