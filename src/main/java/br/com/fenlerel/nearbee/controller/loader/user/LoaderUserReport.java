/*
 * Sends a report against another user in the background and hands the returned WsUser or the error
 * code to a LoaderListener. reportUser packs its four arguments into the task's Object varargs.
 * doInBackground casts them back in the same order before calling UserBO.report. onPostExecute
 * then picks onSuccess or onFailed by whether an error code was recorded.
 */
package br.com.fenlerel.nearbee.controller.loader.user;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.user.UserBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.enums.ReportUserType;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

public class LoaderUserReport {

    private static final String TAG = "LoaderUserReport";
    private LoaderListener mLoaderListener = null;
    private ReportUserTask mReportUserTask = null;

    public LoaderUserReport(LoaderListener pLoaderListener) {
        mLoaderListener = pLoaderListener;
    }

    public synchronized void reportUser(long idUser, Location userPosition, ReportUserType type,
                                        String reason) {
        Log.d(TAG, "Request to report user");
        mReportUserTask = new ReportUserTask();
        // The primitive idUser is autoboxed to Long here, which is why doInBackground casts
        // params[0] to Long. Reordering these arguments makes those casts throw
        // ClassCastException.
        mReportUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, idUser, userPosition,
                type, reason);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");
        if (mReportUserTask != null) {
            // cancel(true) interrupts the worker thread, and a cancelled AsyncTask skips
            // onPostExecute, so the listener hears nothing for a stopped report.
            mReportUserTask.cancel(true);
        }
    }

    private class ReportUserTask extends AsyncTask<Object, Long, WsUser> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @Override
        protected WsUser doInBackground(Object... params) {
            long idUser = (Long) params[0];
            Location position = (Location) params[1];
            ReportUserType type = (ReportUserType) params[2];
            String reason = (String) params[3];
            try {
                UserBO userBO = new UserBO();
                return userBO.report(idUser, position, type, reason);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
                return null;
            }
        }

        @Override
        protected void onPostExecute(WsUser result) {
            if (mLoaderListener != null) {
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(result);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }
        }
    }

}
