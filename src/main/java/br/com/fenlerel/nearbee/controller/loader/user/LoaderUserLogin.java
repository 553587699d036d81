/*
 * Authenticates the user or revalidates the stored token in the background, and reports both
 * outcomes through one LoaderUserLoginListener. authenticate runs a LoginTask with the
 * credentials, and revalidate runs a RevalidateTask with no arguments; both use the shared thread
 * pool. Each task calls a UserBO method, keeps any BusinessException code, and on the UI thread
 * calls onLoginSuccess or onLoginFailed. Both tasks use the same two callbacks, so the listener
 * cannot tell which request finished. stopTask cancels the login task only; a running revalidation
 * still reports.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;

import com.crashlytics.android.Crashlytics;

public class LoaderUserLogin {

    private static final String TAG = LoaderUserLogin.class.getSimpleName();

    private LoaderUserLoginListener mLoaderUserLoginListener = null;

    /**
     * Holds only the latest login task, which is the one stopTask cancels.
     */
    private LoginTask mAsyncTask = null;
    /**
     * Holds the latest revalidation task. stopTask does not touch this field.
     */
    private RevalidateTask mRevalidateTask = null;


    public LoaderUserLogin(LoaderUserLoginListener loaderListener) {
        mLoaderUserLoginListener = loaderListener;
    }


    public synchronized void authenticate(int pAuthType, String pLogin, String pPassword, String pAuthId, String pFacebookToken) {
        Log.d(TAG, "Request to userAuthenticate user");

        try {
            mAsyncTask = new LoginTask();
            // The five arguments are boxed into the varargs array in this order: the auth type as
            // an Integer, then login, password, auth id and Facebook token. LoginTask reads them
            // back by these indexes.
            mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pAuthType, pLogin, pPassword, pAuthId, pFacebookToken);
        }
        catch (Exception e) {
            // Only failures to start the task are caught. They are logged and sent to Crashlytics,
            // but the listener is not told, so it receives no callback for this attempt.
            Log.e(TAG, "Error executing: getNearCount", e);
            Crashlytics.logException(e);
        }
    }


    public synchronized void revalidate() {
        Log.d(TAG, "Request to revalidate token");

        try {
            mRevalidateTask = new RevalidateTask();
            // No arguments are passed; UserBO.restoreToken works without inputs from this class.
            mRevalidateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        catch (Exception e) {
            // As in authenticate, a start failure is logged and sent to Crashlytics only, and the
            // listener hears nothing.
            Log.e(TAG, "Error executing: getNearCount", e);
            Crashlytics.logException(e);
        }
    }


    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");

        if (mAsyncTask != null) {
            // A cancelled login task skips onPostExecute, so no login callback follows.
            mAsyncTask.cancel(true);
        }
    }

    // --------------------------------------------------------------------
    // Token revalidation async task
    // --------------------------------------------------------------------
    private class RevalidateTask extends AsyncTask<Object, Long, Void> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected Void doInBackground(Object... params) {
            try {
                // The params array is ignored here, since the token restore takes no inputs.
                new UserBO().restoreToken();
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void pResult) {
            if (mLoaderUserLoginListener != null) {
                // A successful revalidation is reported through the same onLoginSuccess as a full
                // login.
                if (mErrorCode == null) {
                    mLoaderUserLoginListener.onLoginSuccess();
                }
                else {
                    mLoaderUserLoginListener.onLoginFailed(mErrorCode);
                }
            }
        }
    }


    // --------------------------------------------------------------------
    // User login async task
    // --------------------------------------------------------------------
    private class LoginTask extends AsyncTask<Object, Long, Void> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected Void doInBackground(Object... params) {
            // Unboxes the Integer placed first by authenticate. The string casts after it accept
            // null values unchanged.
            int lAuthType = (int) params[0];
            String lLogin = (String) params[1];
            String lPassword = (String) params[2];
            String lAuthId = (String) params[3];
            String lFacebookToken = (String) params[4];

            try {
                new UserBO().authenticate(lAuthType, lLogin, lPassword, lAuthId, lFacebookToken);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
            }

            // Authentication yields no value; the outcome is carried only by mErrorCode.
            return null;
        }

        @Override
        protected void onPostExecute(Void pResult) {
            if (mLoaderUserLoginListener != null) {
                if (mErrorCode == null) {
                    mLoaderUserLoginListener.onLoginSuccess();
                }
                else {
                    mLoaderUserLoginListener.onLoginFailed(mErrorCode);
                }
            }
        }
    }
}
