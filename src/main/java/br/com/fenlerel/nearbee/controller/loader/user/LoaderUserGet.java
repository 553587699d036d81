/*
 * Loads one user by id, together with the caller's current location, off the main thread and
 * reports the WsUser through the generic LoaderListener. getUser starts a SearchTask on the shared
 * thread pool. The task calls UserBO.getUser, stores any BusinessException code, and onPostExecute
 * routes the result to onSuccess or the code to onFailed. stopTask cancels the latest task.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

public class LoaderUserGet {

    private static final String TAG = LoaderUserGet.class.getSimpleName();

    private LoaderListener mLoaderListener = null;

    private SearchTask mAsyncTask = null;


    public LoaderUserGet(LoaderListener loaderListener) {
        mLoaderListener = loaderListener;
    }


    public synchronized void getUser(Location pCurrentLocation, long pUserId) {
        Log.d(TAG, "Request to search user");

        // Each call creates a new task, because one AsyncTask cannot run twice. Only the most
        // recent is reachable by stopTask.
        mAsyncTask = new SearchTask();
        // Argument order matters: the location goes at index 0 and the id, boxed to Long, at index
        // 1. doInBackground reads them back by these positions.
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pCurrentLocation, pUserId);
    }


    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
    }

    // --------------------------------------------------------------------
    // User Search async task
    // --------------------------------------------------------------------
    private class SearchTask extends AsyncTask<Object, Long, WsUser> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected WsUser doInBackground(Object... params) {
            Location pCurrentLocation = (Location) params[0];
            // Unboxes the Long from index 1. Swapping the order in getUser would throw
            // ClassCastException here.
            long pUserId = (long) params[1];

            try {
                return new UserBO().getUser(pCurrentLocation, pUserId);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }

        @Override
        protected void onPostExecute(WsUser pResult) {
            if (mLoaderListener != null) {
                // Success depends only on the absence of an error code, so a null WsUser from
                // UserBO is still passed to onSuccess.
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
