/*
 * Fetches the user's Facebook-linked friends for a location off the main thread and reports them
 * through the generic LoaderListener. getFacebookFriends starts an UpdateTask on the shared thread
 * pool. The task calls FriendBO.getUsersByFacebook, and on a BusinessException it keeps the code
 * and returns null. onPostExecute then calls onSuccess with the list or onFailed with the code.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.FriendBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

import java.util.List;

public class LoaderUserFacebookFriends {

    private static final String TAG = LoaderUserFacebookFriends.class.getSimpleName();

    /**
     * May be null; the task then discards its outcome.
     */
    private LoaderListener mLoaderListener = null;

    private UpdateTask mAsyncTask = null;


    public LoaderUserFacebookFriends(LoaderListener loaderListener) {
        mLoaderListener = loaderListener;
    }


    public synchronized void getFacebookFriends(Location pCurrentLocation) {
        Log.d(TAG, "Request to get user facebook friends");

        // A new task is needed each time since an AsyncTask executes only once. Replacing the
        // field means stopTask cancels only this newest request.
        mAsyncTask = new UpdateTask();
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pCurrentLocation);
    }


    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (mAsyncTask != null) {
            // After cancel(true), onPostExecute is not called, so the listener gets no callback
            // for this request.
            mAsyncTask.cancel(true);
        }
    }

    // --------------------------------------------------------------------
    // Facebook friends async task
    // --------------------------------------------------------------------
    private class UpdateTask extends AsyncTask<Object, Long, List<WsUser>> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected List<WsUser> doInBackground(Object... params) {
            // The location is the only argument passed by getFacebookFriends.
            Location pCurrentLocation = (Location) params[0];
            try {
                return new FriendBO().getUsersByFacebook(pCurrentLocation);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<WsUser> pResult) {
            if (mLoaderListener != null) {
                // The list is handed on only when no error code was recorded. On failure the null
                // result is not delivered.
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
