/*
 * Runs a request to leave a group off the main thread and reports the outcome to a LoaderListener.
 * leave() starts a fresh GroupLeaveTask on AsyncTask's shared thread pool, and the task calls
 * GroupBO.leave in the background. onPostExecute then hands either the returned WsGroup or the
 * captured error code back to the listener on the main thread. stopTask() cancels whichever task
 * leave() started last.
 */
package br.com.fenlerel.nearbee.controller.loader.group;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.group.GroupBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;

public class LoaderGroupLeave {

    private static final String TAG = LoaderGroupLeave.class.getSimpleName();

    private LoaderListener mLoaderListener = null;
    private GroupLeaveTask mGroupLeaveTask = null;

    public LoaderGroupLeave(LoaderListener listener) {
        mLoaderListener = listener;
    }

    /**
     * Synchronized so that creating the task and storing it cannot interleave with stopTask().
     * Each call replaces mGroupLeaveTask, so stopTask() reaches only the newest task.
     */
    public synchronized void leave(Location location, Long deviceId) {

        Log.d(TAG, "Request to leave group");

        mGroupLeaveTask = new GroupLeaveTask();
        mGroupLeaveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location, deviceId);
    }

    public synchronized void stopTask() {

        Log.d(TAG, "Request to stop task");
        if (mGroupLeaveTask != null) {
            // Passing true interrupts the worker thread; once a task is cancelled, AsyncTask calls
            // onCancelled instead of onPostExecute, so the listener hears nothing.
            mGroupLeaveTask.cancel(true);
        }
    }

    private class GroupLeaveTask extends AsyncTask<Object, Long, WsGroup> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @SuppressWarnings("unchecked")
        @Override
        protected WsGroup doInBackground(Object... params) {

            WsGroup wsGroup = null;

            Location lastLoc = (Location) params[0];
            // A null device id throws NullPointerException while unboxing here, outside the try,
            // so it is never turned into an error code.
            long deviceId = (Long) params[1];

            try {
                GroupBO groupBO = new GroupBO();
                wsGroup = groupBO.leave(lastLoc, deviceId);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
            }

            return wsGroup;
        }

        @Override
        protected void onPostExecute(WsGroup wsGroup) {
            if (mLoaderListener != null) {
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(wsGroup);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }
        }
    }

}
