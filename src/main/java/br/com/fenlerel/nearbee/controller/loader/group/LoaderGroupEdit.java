/*
 * Edits an existing group in the background and reports the updated WsGroup to a LoaderListener.
 * edit packs groupId and the seven group fields into an untyped AsyncTask params array for a new
 * GroupListTask on the thread pool. doInBackground casts each slot back by index and calls
 * GroupBO.edit. onPostExecute then calls onSuccess, or onFailed if a BusinessException code was
 * recorded.
 */
package br.com.fenlerel.nearbee.controller.loader.group;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.group.GroupBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.enums.GroupCategoryType;
import br.com.fenlerel.nearbee.data.model.enums.GroupVisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsGroup;

import com.google.android.gms.maps.model.LatLng;

public class LoaderGroupEdit {

    private static final String TAG = LoaderGroupEdit.class.getSimpleName();

    private LoaderListener mLoaderListener = null;

    private GroupListTask mGroupListTask = null;

    public LoaderGroupEdit(LoaderListener loaderListener) {
        this.mLoaderListener = loaderListener;
    }

    public synchronized void edit(Long groupId, LatLng location, String title, String description, String adress,
                                  GroupCategoryType category, GroupVisibilityType visibility, Bitmap avatar) {

        Log.d(TAG, "Request to create group");

        this.mGroupListTask = new GroupListTask();
        // The indices read in doInBackground follow this order: 0 groupId, 1 location, 2 title, 3
        // description, 4 address, 5 category, 6 visibility, 7 avatar. Inserting an argument shifts
        // every later slot.
        this.mGroupListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                groupId, location, title, description, adress, category, visibility, avatar);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (this.mGroupListTask != null) {
            // cancel(true) interrupts the worker thread and suppresses onPostExecute, so the
            // listener gets no callback for this task.
            this.mGroupListTask.cancel(true);
        }
    }

    private class GroupListTask extends AsyncTask<Object, Long, WsGroup> {

        private BusinessException.BusinessErrorCode mErrorCode = null;


        @Override
        protected WsGroup doInBackground(Object... params) {

            // groupId stays boxed here and is passed to GroupBO.edit as a Long, while the delete,
            // join and kick tasks unbox it to long.
            Long groupId = (Long) params[0];
            LatLng location = (LatLng) params[1];
            String title = (String) params[2];
            String description = (String) params[3];
            String address = (String) params[4];
            GroupCategoryType category = (GroupCategoryType) params[5];
            GroupVisibilityType visibility = (GroupVisibilityType) params[6];
            Bitmap avatar = (Bitmap) params[7];

            try {
                return new GroupBO().edit(groupId, location, title, description, address, category, visibility, avatar);

            } catch (BusinessException e) {
                // Only a BusinessException is mapped to a code; the result is null, and
                // onPostExecute takes the onFailed branch.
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
