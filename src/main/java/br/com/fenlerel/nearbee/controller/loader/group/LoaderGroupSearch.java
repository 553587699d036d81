/*
 * Searches groups by a text query near a location on a background thread and reports the matches
 * to a LoaderListener. search() creates a GroupSearchTask and runs it on AsyncTask's thread pool,
 * passing the location and the query as untyped parameters. doInBackground casts them back in that
 * same order and calls GroupBO.search. onPostExecute, back on the main thread, passes either the
 * list or the captured error code to the listener.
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

public class LoaderGroupSearch {

    private static final String TAG = LoaderGroupSearch.class.getSimpleName();

    private LoaderListener mLoaderListener = null;
    private GroupSearchTask mGroupSearchTask = null;

    public LoaderGroupSearch(LoaderListener listener) {
        mLoaderListener = listener;
    }

    /**
     * Each call starts an independent task, so overlapping searches can finish in any order and
     * each uncancelled one reaches the listener; only the latest task is kept for stopTask().
     */
    public synchronized void search(Location lastLoc, String query) {

        Log.d(TAG, "Request to search group");

        mGroupSearchTask = new GroupSearchTask();
        mGroupSearchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastLoc, query);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");
        if (mGroupSearchTask != null) {
            mGroupSearchTask.cancel(true);
        }
    }

    private class GroupSearchTask extends AsyncTask<Object, Long, List<WsGroup>> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @SuppressWarnings("unchecked")
        @Override
        protected List<WsGroup> doInBackground(Object... params) {

            List<WsGroup> list = null;

            Location lastLoc = (Location) params[0];
            // The order of the varargs passed in search() fixes these indexes: 0 is the location
            // and 1 is the query.
            String query = (String) params[1];

            try {
                GroupBO groupBO = new GroupBO();
                list = groupBO.search(lastLoc, query);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
            }

            return list;
        }

        @Override
        protected void onPostExecute(List<WsGroup> wsGroup) {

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
