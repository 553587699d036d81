/*
 * Removes a user from a group in the background and reports the WsGroup returned by
 * GroupBO.kickUser to a LoaderListener. kickUser passes location, groupId and userId as untyped
 * params to a new GroupKickUserTask on the thread pool. doInBackground casts them back by index.
 * onPostExecute then calls onSuccess, or onFailed with the recorded BusinessException code.
 */
package br.com.fenlerel.nearbee.controller.loader.group;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.group.GroupBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;

public class LoaderGroupKickUser {

    private static final String TAG = LoaderGroupKickUser.class.getSimpleName();

    private LoaderListener mLoaderListener = null;

    private GroupKickUserTask mGroupKickUserTask = null;

    public LoaderGroupKickUser(LoaderListener loaderListener) {
        this.mLoaderListener = loaderListener;
    }

    public synchronized void kickUser(Location location, Long groupId, Long userId) {
        Log.d(TAG, "Request to kick user group");

        this.mGroupKickUserTask = new GroupKickUserTask();
        // groupId comes before userId here and in doInBackground. Both are Longs, so swapping them
        // would still compile and cast without error.
        this.mGroupKickUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location, groupId, userId);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (this.mGroupKickUserTask != null) {
            // Cancelling suppresses onPostExecute for that task, so the listener receives neither
            // callback.
            this.mGroupKickUserTask.cancel(true);
        }
    }

    private class GroupKickUserTask
            extends AsyncTask<Object, Long, WsGroup> {

        private BusinessException.BusinessErrorCode mErrorCode = null;


        @Override
        protected WsGroup doInBackground(Object... params) {

            Location location = (Location) params[0];
            long groupId = (Long) params[1];
            long userId = (Long) params[2];

            try {
                return new GroupBO().kickUser(location, groupId, userId);

            } catch (BusinessException e) {
                // Returning null after recording the code sends onPostExecute down the onFailed
                // branch.
                mErrorCode = e.getErrorCode();
                return null;
            }
        }


        @Override
        protected void onPostExecute(WsGroup group) {

            if (mLoaderListener != null) {
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(group);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }
        }
    }
}
