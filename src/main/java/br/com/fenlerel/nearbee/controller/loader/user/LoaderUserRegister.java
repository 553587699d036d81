/*
 * Runs a user registration off the main thread and reports the outcome to a listener. registerUser
 * starts a new RegisterTask on the shared AsyncTask thread pool. The task calls
 * UserBO.registerUser in the background and records any BusinessException error code.
 * onPostExecute then calls onRegisterSuccess or onRegisterFailed.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.data.database.vo.User;

public class LoaderUserRegister {

    private static final String TAG = "LoaderUserRegister";
    private LoaderUserRegisterListener mLoaderUserRegisterListener = null;
    /**
     * Holds only the most recently started task, so stopTask cancels that one and not earlier
     * tasks still running.
     */
    private RegisterTask mAsyncTask = null;

    public LoaderUserRegister(LoaderUserRegisterListener pLoaderUserRegisterListener) {
        mLoaderUserRegisterListener = pLoaderUserRegisterListener;
    }

    public synchronized void registerUser(User pUser) {
        Log.d(TAG, "Request to register user");
        mAsyncTask = new RegisterTask();
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pUser);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");
        if (mAsyncTask != null) {
            mAsyncTask.cancel(true);
        }
    }

    private class RegisterTask extends AsyncTask<User, Long, Void> {

        /**
         * Null means success. It is set on the background thread and read in onPostExecute on the
         * UI thread, which AsyncTask runs after doInBackground.
         */
        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected Void doInBackground(User... params) {
            User user = params[0];
            try {
                UserBO userBO = new UserBO();
                userBO.registerUser(user);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (mLoaderUserRegisterListener != null) {
                if (mErrorCode == null) {
                    mLoaderUserRegisterListener.onRegisterSuccess();
                } else {
                    mLoaderUserRegisterListener.onRegisterFailed(mErrorCode);
                }
            }
        }
    }
}
