/*
 * Deletes a group in the background and reports the WsGroup returned by GroupBO.delete to a
 * LoaderListener. delete passes location and groupId as untyped params to a new GroupLeaveTask on
 * the thread pool. doInBackground casts them back by index. onPostExecute then calls onSuccess, or
 * onFailed when a BusinessException code was recorded.
 */
package br.com.fenlerel.nearbee.controller.loader.group;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.group.GroupBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;

public class LoaderGroupDelete {

    private static final String TAG = LoaderGroupDelete.class.getSimpleName();

    private LoaderListener mLoaderListener = null;

    private GroupLeaveTask mGroupLeaveTask = null;

    public LoaderGroupDelete(LoaderListener loaderListener) {
        this.mLoaderListener = loaderListener;
    }

    public synchronized void delete(Location location, Long groupId) {
        Log.d(TAG, "Request to delete group");

        // Only the newest task is kept, so stopTask cannot cancel an earlier delete that is still
        // in flight.
        this.mGroupLeaveTask = new GroupLeaveTask();
        this.mGroupLeaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location, groupId);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (this.mGroupLeaveTask != null) {
            this.mGroupLeaveTask.cancel(true);
        }
    }

    private class GroupLeaveTask
            extends AsyncTask<Object, Long, WsGroup> {

        private BusinessException.BusinessErrorCode mErrorCode = null;


        @Override
        protected WsGroup doInBackground(Object... params) {

            Location location = (Location) params[0];
            // The boxed Long at index 1 is unboxed to long, so the order location, groupId set by
            // delete must be kept.
            long groupId = (Long) params[1];

            try {
                return new GroupBO().delete(location, groupId);

            } catch (BusinessException e) {
                // The error code stays on this task instance and is read later in onPostExecute on
                // the main thread.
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
