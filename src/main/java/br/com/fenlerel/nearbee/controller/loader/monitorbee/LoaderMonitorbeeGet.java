/*
 * Fetches the current preventive alarm for a location in the background and delivers it to a
 * LoaderListener. get() launches a new InternalTask on AsyncTask's thread pool, and the task calls
 * MonitorbeeBO.get and stores the code of any BusinessException. Unlike the alarm and disarm
 * loaders, onPostExecute here treats the MONITORBEE_INVALID_ID code as success.
 */
package br.com.fenlerel.nearbee.controller.loader.monitorbee;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.monitorbee.MonitorbeeBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsPreventiveAlarm;

public class LoaderMonitorbeeGet {

    private static final String TAG = LoaderMonitorbeeGet.class.getSimpleName();

    private LoaderListener mLoaderListener = null;
    private InternalTask mInternalTask = null;

    public LoaderMonitorbeeGet(LoaderListener listener) {
        mLoaderListener = listener;
    }

    public synchronized void get(Location lastLoc) {

        Log.d(TAG, "Request to get alarm");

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

        private BusinessException.BusinessErrorCode mErrorCode = null;

        @SuppressWarnings("unchecked")
        @Override
        protected WsPreventiveAlarm doInBackground(Object... params) {

            WsPreventiveAlarm alarm = null;

            Location lastLoc = (Location) params[0];

            try {
                MonitorbeeBO bo = new MonitorbeeBO();
                alarm = bo.get(lastLoc);
            } catch (BusinessException e) {
                mErrorCode = e.getErrorCode();
            }

            return alarm;
        }

        @Override
        protected void onPostExecute(WsPreventiveAlarm alarm) {
            if (mLoaderListener != null) {
                // When MonitorbeeBO.get throws with MONITORBEE_INVALID_ID, alarm is never
                // assigned, so onSuccess receives null and listeners must accept a null alarm as a
                // valid result. Any other error code goes to onFailed.
                if (mErrorCode == null || mErrorCode.equals(BusinessException.BusinessErrorCode.MONITORBEE_INVALID_ID)) {
                    mLoaderListener.onSuccess(alarm);
                } else {
                    mLoaderListener.onFailed(mErrorCode);
                }
            }
        }
    }

}
