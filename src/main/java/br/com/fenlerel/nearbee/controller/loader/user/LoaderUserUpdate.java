/*
 * Updates a user's stored data in the background and reports the result through the same listener
 * interface used for registration. updateUser passes the User and the current Location as Object
 * parameters. doInBackground casts them back in that order and calls UserBO.update. onPostExecute
 * then calls onRegisterSuccess or onRegisterFailed.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;

public class LoaderUserUpdate {

    private static final String TAG = "LoaderUserUpdate";
    private LoaderUserRegisterListener mLoaderUserRegisterListener = null;
    private UpdateTask mAsyncTask = null;

    public LoaderUserUpdate(LoaderUserRegisterListener pLoaderUserRegisterListener) {
        mLoaderUserRegisterListener = pLoaderUserRegisterListener;
    }

    public synchronized void updateUser(User pUser, Location currentPosition) {
        Log.d(TAG, "Request to update user");
        mAsyncTask = new UpdateTask();
        // This argument order fixes the indexes read in doInBackground: params[0] must be the User
        // and params[1] the Location.
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pUser, currentPosition);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
    }

    private class UpdateTask extends AsyncTask<Object, Long, Void> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected Void doInBackground(Object... params) {
            User user = (User) params[0];
            Location currentPosition = (Location) params[1];
            try {
                UserBO userBO = new UserBO();
                // UserBO.update takes the position before the user, the reverse of updateUser's
                // own parameter order.
                userBO.update(currentPosition, user);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mLoaderUserRegisterListener != null) {
                if (mErrorCode == null) {
                    // A successful update is signalled through onRegisterSuccess, since the
                    // listener has no callback specific to updates.
                    mLoaderUserRegisterListener.onRegisterSuccess();
                } else {
                    mLoaderUserRegisterListener.onRegisterFailed(mErrorCode);
                }
            }
        }
    }
}
