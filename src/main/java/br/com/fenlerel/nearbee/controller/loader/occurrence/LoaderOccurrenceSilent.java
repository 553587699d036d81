/*
 * Runs the occurrence "silent" request off the main thread and reports the outcome to a listener.
 * sendSilent builds a fresh OccurrenceSilentTask and starts it on the shared thread pool. The task
 * calls OccurrenceBO.silent in the background and keeps the error code of any BusinessException.
 * onPostExecute then calls exactly one of the two listener methods on the UI thread. stopTask can
 * cancel only the task started most recently.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;

public class LoaderOccurrenceSilent {

    private static final String TAG = LoaderOccurrenceSilent.class.getSimpleName();

    /**
     * May be null, in which case a finished task reports to nobody.
     */
    private LoaderOccurrenceSilentListener mLoaderOccurrenceListener = null;

    private OccurrenceSilentTask mOccurrenceSilentTask = null;


    public LoaderOccurrenceSilent(LoaderOccurrenceSilentListener loaderOccurrenceListener) {
        mLoaderOccurrenceListener = loaderOccurrenceListener;
    }


    public synchronized void sendSilent(long pOccurrenceId, Location pLocation) {
        Log.d(TAG, "Request to send silent");

        // Each call needs a new task because an AsyncTask instance can execute only once. The
        // field keeps only the latest task, so an earlier one still running can no longer be
        // reached by stopTask.
        mOccurrenceSilentTask = new OccurrenceSilentTask();
        mOccurrenceSilentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pOccurrenceId, pLocation);
    }


    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (mOccurrenceSilentTask != null) {
            // cancel(true) interrupts the worker if it is running, and a cancelled task gets
            // onCancelled instead of onPostExecute, so neither listener method fires.
            mOccurrenceSilentTask.cancel(true);
        }
    }

    // --------------------------------------------------------------------
    // Occurrence Silent async task
    // --------------------------------------------------------------------
    private class OccurrenceSilentTask extends AsyncTask<Object, Long, Object> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected Object doInBackground(Object... params) {
            // The id arrives boxed as a Long in the varargs array. This cast unboxes it and throws
            // ClassCastException if the argument order in sendSilent changes.
            long lOccurrenceId = (long) params[0];
            Location lLocation = (Location) params[1];

            try {
                return new OccurrenceBO().silent(lOccurrenceId, lLocation);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object pResult) {
            if (mLoaderOccurrenceListener != null) {
                // A null error code is the only success signal, so a null result from OccurrenceBO
                // still counts as success.
                if (mErrorCode == null) {
                    mLoaderOccurrenceListener.onOccurrenceSilentSuccess(pResult);
                }
                else {
                    mLoaderOccurrenceListener.onOccurrenceSilentFailed(mErrorCode);
                }
            }
        }
    }
}
