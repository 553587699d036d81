/*
 * Creates a group in the background and reports the resulting WsGroup to a LoaderListener. create
 * packs its seven arguments into an untyped AsyncTask params array for a new GroupListTask run on
 * the thread pool. doInBackground casts each slot back by index and calls GroupBO.create.
 * onPostExecute then calls onSuccess, or onFailed when a BusinessException code was recorded.
 * stopTask cancels only the most recently started task.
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

public class LoaderGroupCreate {

    private static final String TAG = LoaderGroupCreate.class.getSimpleName();

    private LoaderListener mLoaderListener = null;

    private GroupListTask mGroupListTask = null;

    public LoaderGroupCreate(LoaderListener loaderListener) {
        this.mLoaderListener = loaderListener;
    }

    public synchronized void create(LatLng location, String title, String description, String adress,
                                    GroupCategoryType category, GroupVisibilityType visibility, Bitmap avatar) {

        Log.d(TAG, "Request to create group");

        this.mGroupListTask = new GroupListTask();
        // The argument order here defines the indices read in doInBackground: 0 location, 1 title,
        // 2 description, 3 address, 4 category, 5 visibility, 6 avatar.
        this.mGroupListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                location, title, description, adress, category, visibility, avatar);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (this.mGroupListTask != null) {
            // After cancel(true), AsyncTask skips onPostExecute, so neither listener callback
            // fires for that task.
            this.mGroupListTask.cancel(true);
        }
    }

    private class GroupListTask extends AsyncTask<Object, Long, WsGroup> {

        private BusinessException.BusinessErrorCode mErrorCode = null;


        @Override
        protected WsGroup doInBackground(Object... params) {

            LatLng location = (LatLng) params[0];
            String title = (String) params[1];
            String description = (String) params[2];
            String address = (String) params[3];
            GroupCategoryType category = (GroupCategoryType) params[4];
            GroupVisibilityType visibility = (GroupVisibilityType) params[5];
            // A wrong type in any slot throws ClassCastException here, which the BusinessException
            // handler below does not catch.
            Bitmap avatar = (Bitmap) params[6];

            try {
                return new GroupBO().create(location, title, description, address, category, visibility, avatar);

            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }


        @Override
        protected void onPostExecute(WsGroup group) {

            if (mLoaderListener != null) {
                // A null code means GroupBO returned without throwing, so its result is delivered
                // as is.
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(group);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }
        }
    }
}
