/*
 * Joins a group in the background and reports the WsGroup returned by GroupBO.join to a
 * LoaderListener. join passes location, groupId and code as untyped params to a new GroupJoinTask
 * on the thread pool. doInBackground casts them back by position. onPostExecute then calls
 * onSuccess, or onFailed when a BusinessException code was recorded.
 */
package br.com.fenlerel.nearbee.controller.loader.group;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.group.GroupBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;

public class LoaderGroupJoin {

    private static final String TAG = LoaderGroupJoin.class.getSimpleName();

    private LoaderListener mLoaderListener = null;

    private GroupJoinTask mGroupJoinTask = null;

    public LoaderGroupJoin(LoaderListener loaderListener) {
        this.mLoaderListener = loaderListener;
    }

    public synchronized void join(Location location, Long groupId, String code) {
        Log.d(TAG, "Request to join group");

        // The field keeps only the newest task, so stopTask cancels that one and leaves older
        // joins running.
        this.mGroupJoinTask = new GroupJoinTask();
        this.mGroupJoinTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location, groupId, code);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (this.mGroupJoinTask != null) {
            this.mGroupJoinTask.cancel(true);
        }
    }

    private class GroupJoinTask
            extends AsyncTask<Object, Long, WsGroup> {

        private BusinessException.BusinessErrorCode mErrorCode = null;


        @Override
        protected WsGroup doInBackground(Object... params) {

            Location location = (Location) params[0];
            long groupId = (Long) params[1];
            // Positions follow join: 0 is the Location, 1 is groupId unboxed to long, and 2 is the
            // code string passed through as is.
            String code = (String) params[2];

            try {
                return new GroupBO().join(location, groupId, code);

            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }


        @Override
        protected void onPostExecute(WsGroup group) {

            if (mLoaderListener != null) {
                // mErrorCode stays null on a normal return, so a null group from GroupBO would
                // still go to onSuccess.
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(group);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }
        }
    }
}
