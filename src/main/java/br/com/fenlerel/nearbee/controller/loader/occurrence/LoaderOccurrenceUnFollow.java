/*
 * Runs the occurrence unfollow request off the main thread and passes the outcome to a listener.
 * sendUnFollow creates an OccurrenceFollowTask and runs it on the shared thread pool. That task
 * calls OccurrenceBO.unFollow in the background and records the code of any BusinessException.
 * Back on the UI thread, it calls either the success or the failure listener method. stopTask
 * cancels the latest task only.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;

public class LoaderOccurrenceUnFollow {

    private static final String TAG = LoaderOccurrenceUnFollow.class.getSimpleName();

    /**
     * May be null; results are then dropped silently.
     */
    private LoaderOccurrenceUnFollowListener mLoaderOccurrenceListener = null;

    private OccurrenceFollowTask mOccurrenceFollowTask = null;


    public LoaderOccurrenceUnFollow(LoaderOccurrenceUnFollowListener loaderOccurrenceListener) {
        mLoaderOccurrenceListener = loaderOccurrenceListener;
    }


    public synchronized void sendUnFollow(long pOccurrenceId, Location pLocation) {
        Log.d(TAG, "Request to send unfollow");

        // A fresh task is built every time because an AsyncTask runs only once. Overwriting the
        // field leaves any earlier running task outside stopTask's reach.
        mOccurrenceFollowTask = new OccurrenceFollowTask();
        mOccurrenceFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pOccurrenceId, pLocation);
    }


    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (mOccurrenceFollowTask != null) {
            // cancel(true) interrupts a running worker and suppresses onPostExecute, so the
            // listener hears nothing about a cancelled unfollow.
            mOccurrenceFollowTask.cancel(true);
        }
    }

    // --------------------------------------------------------------------
    // Occurrence unfollow async task
    // --------------------------------------------------------------------
    private class OccurrenceFollowTask extends AsyncTask<Object, Long, Object> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected Object doInBackground(Object... params) {
            // Unboxes the Long that sendUnFollow put first in the varargs. The argument order
            // there must match these indexes.
            long lOccurrenceId = (long) params[0];
            Location lLocation = (Location) params[1];

            try {
                return new OccurrenceBO().unFollow(lOccurrenceId, lLocation);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object pResult) {
            if (mLoaderOccurrenceListener != null) {
                // Success is decided only by the absence of an error code, so a null result from
                // unFollow is still delivered as success.
                if (mErrorCode == null) {
                    mLoaderOccurrenceListener.onOccurrenceUnFollowSuccess(pResult);
                }
                else {
                    mLoaderOccurrenceListener.onOccurrenceUnFollowFailed(mErrorCode);
                }
            }
        }
    }
}
