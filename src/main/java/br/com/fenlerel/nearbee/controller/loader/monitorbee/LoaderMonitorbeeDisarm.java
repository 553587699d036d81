/*
 * Disarms the preventive alarm for a location in the background and passes the outcome to a
 * LoaderListener. disarm() starts a fresh InternalTask on AsyncTask's thread pool, and the task
 * calls MonitorbeeBO.disarm and holds the code of any BusinessException. onPostExecute reports
 * either the returned alarm or that code on the main thread. stopTask() cancels only the newest
 * task.
 */
package br.com.fenlerel.nearbee.controller.loader.monitorbee;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.monitorbee.MonitorbeeBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;

public class LoaderMonitorbeeDisarm {

    private static final String TAG = LoaderMonitorbeeDisarm.class.getSimpleName();

    private LoaderListener mLoaderListener = null;
    private InternalTask mInternalTask = null;

    public LoaderMonitorbeeDisarm(LoaderListener listener) {
        mLoaderListener = listener;
    }

    public synchronized void disarm(Location lastLoc) {

        Log.d(TAG, "Request disarm");

        mInternalTask = new InternalTask();
        mInternalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastLoc);
    }

    public synchronized void stopTask() {
        Log.d(TAG, "Request to stop task");
        if (mInternalTask != null) {
            mInternalTask.cancel(true);
        }
    }

    private class InternalTask extends AsyncTask<Object, Long, WsPreventiveAlarm> {

        /**
         * Null means success; the field lives in the task, so each disarm() call starts with no
         * error left over from an earlier run.
         */
        private BusinessException.BusinessErrorCode mErrorCode = null;

        @SuppressWarnings("unchecked")
        @Override
        protected WsPreventiveAlarm doInBackground(Object... params) {

            WsPreventiveAlarm alarm = null;

            Location lastLoc = (Location) params[0];

            try {
                MonitorbeeBO bo = new MonitorbeeBO();
                // Only BusinessException is caught here; any other exception escapes
                // doInBackground and does not become an onFailed call.
                alarm = bo.disarm(lastLoc);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
            }

            return alarm;
        }

        @Override
        protected void onPostExecute(WsPreventiveAlarm alarm) {
            if (mLoaderListener != null) {
                if (mErrorCode == null) {
                    mLoaderListener.onSuccess(alarm);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }
        }
    }

}
