/*
 * Fetches the list of groups for a location without blocking the main thread and hands the result
 * to a LoaderListener. getList() launches a new GroupListTask on AsyncTask's parallel thread pool,
 * and its background step asks GroupBO for the list. onPostExecute then calls onSuccess with the
 * list or onFailed with the caught error code. stopTask() cancels the task that was started most
 * recently.
 */
package br.com.fenlerel.nearbee.controller.loader.group;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.group.GroupBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;

import java.util.List;

public class LoaderGroupList {

    private static final String TAG = LoaderGroupList.class.getSimpleName();

    private LoaderListener mLoaderListener = null;
    private GroupListTask mGroupListTask = null;

    public LoaderGroupList(LoaderListener listener) {
        mLoaderListener = listener;
    }

    public synchronized void getList(Location lastLoc) {

        Log.d(TAG, "Request to list group");

        mGroupListTask = new GroupListTask();
        mGroupListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastLoc);
    }

    public synchronized void stopTask() {

        Log.d(TAG, "Request to stop task");
        if (mGroupListTask != null) {
            mGroupListTask.cancel(true);
        }
    }

    private class GroupListTask extends AsyncTask<Object, Long, List<WsGroup>> {

        /**
         * Written on the worker thread and read in onPostExecute; a non-null value means failure,
         * and the returned list is then null.
         */
        private BusinessException.BusinessErrorCode mErrorCode = null;

        @SuppressWarnings("unchecked")
        @Override
        protected List<WsGroup> doInBackground(Object... params) {

            List<WsGroup> list = null;
            Location lastLoc = (Location) params[0];

            try {
                GroupBO groupBO = new GroupBO();
                list = groupBO.getList(lastLoc);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
            }

            return list;

        }

        @Override
        protected void onPostExecute(List<WsGroup> list) {
            // With no listener the result is dropped; onSuccess can receive null if GroupBO
            // returns null without throwing.
            if (mLoaderListener != null) {
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(list);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }
        }
    }

}
