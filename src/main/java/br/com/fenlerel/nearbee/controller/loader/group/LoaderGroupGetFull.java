/*
 * Loads one group's full details in the background and reports the WsGroup to a LoaderListener.
 * getFull passes location and groupId as untyped params to a new GroupGetTask on the thread pool.
 * doInBackground casts them back by position and calls GroupBO.getFull. onPostExecute then calls
 * onSuccess, or onFailed with the recorded BusinessException code.
 */
package br.com.fenlerel.nearbee.controller.loader.group;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.group.GroupBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;

public class LoaderGroupGetFull {

    private static final String TAG = LoaderGroupGetFull.class.getSimpleName();

    private LoaderListener mLoaderListener = null;

    private GroupGetTask mGroupGetTask = null;

    public LoaderGroupGetFull(LoaderListener loaderListener) {
        this.mLoaderListener = loaderListener;
    }

    public synchronized void getFull(Location location, Long groupId) {
        Log.d(TAG, "Request to get full group group");

        this.mGroupGetTask = new GroupGetTask();
        // A new task is built per request because an AsyncTask instance can be executed only once.
        this.mGroupGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location, groupId);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (this.mGroupGetTask != null) {
            // Cancels only the task from the latest getFull call, and that task's result is then
            // not delivered.
            this.mGroupGetTask.cancel(true);
        }
    }

    private class GroupGetTask
            extends AsyncTask<Object, Long, WsGroup> {

        private BusinessException.BusinessErrorCode mErrorCode = null;


        @Override
        protected WsGroup doInBackground(Object... params) {

            Location location = (Location) params[0];
            // The index order must match getFull: 0 Location, 1 boxed groupId.
            long groupId = (Long) params[1];

            try {
                return new GroupBO().getFull(location, groupId);

            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }


        @Override
        protected void onPostExecute(WsGroup group) {

            // With a null listener the outcome is dropped.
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
