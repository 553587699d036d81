/*
 * Sends a location ping for the user off the main thread and reports the result through the
 * generic LoaderListener. sendPing starts an UpdateTask on the shared thread pool. The task calls
 * UserBO.sendPing and on a BusinessException stores the code and returns null. onPostExecute
 * delivers either the result to onSuccess or the code to onFailed. stopTask cancels the newest
 * ping.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;

public class LoaderUserPing {

    private static final String TAG = LoaderUserPing.class.getSimpleName();

    /**
     * May be null; ping results are then discarded.
     */
    private LoaderListener mLoaderListener = null;

    private UpdateTask mAsyncTask = null;


    public LoaderUserPing(LoaderListener loaderListener) {
        mLoaderListener = loaderListener;
    }


    public synchronized void sendPing(Location pLocation) {
        Log.d(TAG, "Request send ping");

        // An AsyncTask can execute only once, so each ping needs a new task. The field keeps only
        // the latest for stopTask.
        mAsyncTask = new UpdateTask();
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pLocation);
    }


    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (mAsyncTask != null) {
            // A cancelled ping never reaches onPostExecute, so no listener callback follows.
            mAsyncTask.cancel(true);
        }
    }

    // --------------------------------------------------------------------
    // Ping async task
    // --------------------------------------------------------------------
    private class UpdateTask extends AsyncTask<Object, Long, Object> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected Object doInBackground(Object... params) {
            // The location is the only vararg supplied by sendPing.
            Location lLocation = (Location) params[0];

            try {
                return new UserBO().sendPing(lLocation);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object pResult) {
            if (mLoaderListener != null) {
                // Success is signalled only by the absence of an error code, so whatever sendPing
                // returned, null included, goes to onSuccess.
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(pResult);
                }
                else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }
        }
    }
}
