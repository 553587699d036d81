/*
 * Runs a paged user search through FriendBO off the main thread and delivers the resulting WsUser
 * list or an error code to a LoaderListener. searchUser boxes position, query, page and pageSize
 * into the task's Object parameters, and doInBackground unboxes them by position. onPostExecute
 * chooses the callback by whether a BusinessException was caught.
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

public class LoaderUserSearch {

    private static final String TAG = "LoaderUserSearch";
    private LoaderListener mLoaderListener = null;
    private SearchTask mAsyncTask = null;

    public LoaderUserSearch(LoaderListener pLoaderListener) {
        mLoaderListener = pLoaderListener;
    }

    public synchronized void searchUser(Location position, String query, int page, int pageSize) {
        Log.d(TAG, "Request to search user");
        mAsyncTask = new SearchTask();
        // page and pageSize are boxed to Integer here; this argument order must match the casts in
        // doInBackground.
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, position, query, page, pageSize);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
    }

    private class SearchTask extends AsyncTask<Object, Long, List<WsUser>> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected List<WsUser> doInBackground(Object... params) {
            Location position = (Location) params[0];
            String query = (String) params[1];
            int page = (Integer) params[2];
            int pageSize = (Integer) params[3];
            try {
                FriendBO friendBO = new FriendBO();
                return friendBO.searchUser(position, query, page, pageSize);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
                // Returning null leaves the result empty; onPostExecute relies on mErrorCode, not
                // on this null, to report failure.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<WsUser> result) {
            if (mLoaderListener != null) {
                if (mErrorCode == null) {
                    // On success, the list from FriendBO is passed on unchanged.
                    mLoaderListener.onSuccess(result);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }
        }
    }
}
