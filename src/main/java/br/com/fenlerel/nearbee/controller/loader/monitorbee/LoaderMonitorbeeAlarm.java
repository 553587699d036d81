/*
 * Arms a preventive alarm for a given duration on a background thread and reports the resulting
 * WsPreventiveAlarm to a LoaderListener. alarm() starts a new InternalTask on AsyncTask's thread
 * pool with the location and the duration. The task calls MonitorbeeBO.alarm and keeps the code of
 * any BusinessException. onPostExecute, on the main thread, then calls onSuccess or onFailed
 * accordingly, and stopTask() cancels the task started last.
 */
package br.com.fenlerel.nearbee.controller.loader.monitorbee;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.monitorbee.MonitorbeeBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;

public class LoaderMonitorbeeAlarm {

    private static final String TAG = LoaderMonitorbeeAlarm.class.getSimpleName();

    private LoaderListener mLoaderListener = null;
    private InternalTask mInternalTask = null;

    public LoaderMonitorbeeAlarm(LoaderListener listener) {
        mLoaderListener = listener;
    }

    public synchronized void alarm(Location lastLoc, int duration) {

        Log.d(TAG, "Request to alarm");

        mInternalTask = new InternalTask();
        // The int duration is autoboxed to Integer to fit the Object varargs, and doInBackground
        // reads it back from index 1.
        mInternalTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, lastLoc, duration);
    }

    public synchronized void stopTask() {

        Log.d(TAG, "Request to stop task");

        if (mInternalTask != null) {
            // A cancelled task skips onPostExecute, so neither listener callback fires for it.
            mInternalTask.cancel(true);
        }
    }

    private class InternalTask extends AsyncTask<Object, Long, WsPreventiveAlarm> {

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @SuppressWarnings("unchecked")
        @Override
        protected WsPreventiveAlarm doInBackground(Object... params) {

            WsPreventiveAlarm alarm = null;

            Location lastLoc = (Location) params[0];
            int duration = (Integer) params[1];

            try {
                MonitorbeeBO bo = new MonitorbeeBO();
                alarm = bo.alarm(lastLoc, duration);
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
