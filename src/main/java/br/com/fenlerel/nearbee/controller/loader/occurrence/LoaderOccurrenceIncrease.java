/*
 * Sends an increase request for an occurrence, given its uid and the current Location, through
 * OccurrenceBO.increase on a pool thread, and passes the outcome to a
 * LoaderOccurrenceIncreaseListener. The task catches only BusinessException and keeps its code.
 * onPostExecute turns that code into onOccurrenceIncreaseFailed; with no code it calls
 * onOccurrenceIncreaseSuccess with whatever the call returned.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;

public class LoaderOccurrenceIncrease {

	private static final String TAG = LoaderOccurrenceIncrease.class.getSimpleName();

	private LoaderOccurrenceIncreaseListener mLoaderOccurrenceListener = null;
	private OccurrenceIncreaseTask mOccurrenceIncreaseTask = null;

	public LoaderOccurrenceIncrease(LoaderOccurrenceIncreaseListener listener) {
		mLoaderOccurrenceListener = listener;
	}

	/**
	 * synchronized keeps the task field consistent with a concurrent stopTask; it does not stop
	 * several increase tasks from running at once.
	 */
	public synchronized void sendIncrease(long uid, Location location) {
		Log.d(TAG, "Request to send increase");
		mOccurrenceIncreaseTask = new OccurrenceIncreaseTask();
		mOccurrenceIncreaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid, location);
	}

	public synchronized void stopTask() {
		Log.d(TAG, "Request to stop task");
		if (mOccurrenceIncreaseTask != null) {
			mOccurrenceIncreaseTask.cancel(true);
		}
	}

	private class OccurrenceIncreaseTask extends AsyncTask<Object, Long, Object> {

		private BusinessErrorCode mErrorCode = null;

		@Override
		protected Object doInBackground(Object... params) {
			long uid = (Long) params[0];
			Location location = (Location) params[1];
			
			OccurrenceBO bll = new OccurrenceBO();
			try {
				return bll.increase(uid, location);
			} catch (BusinessException ex) {
				mErrorCode = ex.getErrorCode();
			}
			// Reached only after a caught BusinessException; mErrorCode is already set, so this
			// null result is never passed to the success callback.
			return null;
		}

		@Override
		protected void onPostExecute(Object response) {
			if (mLoaderOccurrenceListener != null) {
				if (mErrorCode == null) {
					mLoaderOccurrenceListener.onOccurrenceIncreaseSuccess(response);
				} else {
					mLoaderOccurrenceListener.onOccurrenceIncreaseFailed(mErrorCode);
				}
			}
		}

	}

}
