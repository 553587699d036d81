/*
 * Sends a password-recovery request for an email address off the main thread and tells a
 * LoaderUserRecoverListener how it went. recovery starts a RegisterTask on the shared thread pool.
 * The task calls UserBO.recoverPassword and remembers any BusinessException code. onPostExecute
 * then calls onRecoverSuccess or onRecoverFailed. stopTask can cancel the latest task.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;

public class LoadUserRecover {

    private static final String TAG = LoadUserRecover.class.getSimpleName();

    private LoaderUserRecoverListener mLoaderListener = null;

    private RegisterTask mAsyncTask = null;


    public LoadUserRecover(LoaderUserRecoverListener loaderListener) {
        mLoaderListener = loaderListener;
    }


    public synchronized void recovery(String pEmail) {
        Log.d(TAG, "Request to recover password");

        // A new task per call, because AsyncTask instances run once. Only the latest one is kept
        // for stopTask.
        mAsyncTask = new RegisterTask();
        // The email is the single vararg, read back as params[0].
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pEmail);
    }


    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (mAsyncTask != null) {
            // A cancelled task skips onPostExecute, so neither recovery callback fires.
            mAsyncTask.cancel(true);
        }
    }

    // --------------------------------------------------------------------
    // Recover password async task
    // --------------------------------------------------------------------
    private class RegisterTask extends AsyncTask<String, Long, Void> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected Void doInBackground(String... params) {
            String lEmail = params[0];

            try {
                new UserBO().recoverPassword(lEmail);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
            }

            // The result is always null. Recovery reports nothing beyond success or an error code.
            return null;
        }

        @Override
        protected void onPostExecute(Void pResult) {
            if (mLoaderListener != null) {
                // Success means recoverPassword returned without throwing a BusinessException.
                if (mErrorCode == null) {
                    mLoaderListener.onRecoverSuccess();
                }
                else {
                    mLoaderListener.onRecoverFailed(mErrorCode);
                }
            }
        }
    }
}
