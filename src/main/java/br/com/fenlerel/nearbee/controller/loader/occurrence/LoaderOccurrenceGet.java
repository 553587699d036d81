/*
 * Fetches one occurrence in two forms, a plain one and a full one, each on its own AsyncTask run
 * on the thread pool. Both report through one LoaderOccurrenceGetListener, with a separate
 * callback pair per form. getOccurrence and getOccurrenceFull each keep their own task field, so
 * both requests can be in flight together. Each task stores any BusinessException code in its own
 * mErrorCode, so a failure in one never changes the outcome reported by the other.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

public class LoaderOccurrenceGet {

	private static final String TAG = LoaderOccurrenceGet.class.getSimpleName();

	private LoaderOccurrenceGetListener mLoaderOccurrenceGetListener = null;
	private OccurrenceGetTask mOccurrenceGetTask = null;
	private OccurrenceGetFullTask mOccurrenceGetFullTask = null;

	public LoaderOccurrenceGet(LoaderOccurrenceGetListener listener) {
		mLoaderOccurrenceGetListener = listener;
	}

	public synchronized void getOccurrence(long uid, Location location) {
		Log.d(TAG, "Request get occurrence");
		// A new task is needed per call since an AsyncTask instance executes only once.
		mOccurrenceGetTask = new OccurrenceGetTask();
		mOccurrenceGetTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid, location);
	}

	public synchronized void getOccurrenceFull(long uid, Location location) {
		Log.d(TAG, "Request get occurrence full");
		mOccurrenceGetFullTask = new OccurrenceGetFullTask();
		mOccurrenceGetFullTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid, location);
	}

	public synchronized void stopTask() {
		Log.d(TAG, "Request to stop task");
		if (mOccurrenceGetTask != null) {
			mOccurrenceGetTask.cancel(true);
		}
	}

	private class OccurrenceGetTask extends AsyncTask<Object, Long, WsOccurrence> {

		private BusinessErrorCode mErrorCode = null;

		@Override
		protected WsOccurrence doInBackground(Object... params) {
			// Parameters are read by position as boxed values: index 0 is the Long uid and index 1
			// the Location, as passed by getOccurrence.
			long uid = (Long) params[0];
			Location location = (Location) params[1];

			OccurrenceBO bll = new OccurrenceBO();
			try {
				return bll.getOccurrence(uid, location);
			} catch (BusinessException ex) {
				mErrorCode = ex.getErrorCode();
			}
			return null;
		}

		@Override
		protected void onPostExecute(WsOccurrence wsOccurrence) {
			if (mLoaderOccurrenceGetListener != null) {
				if (mErrorCode == null) {
					mLoaderOccurrenceGetListener.onOccurrenceGetSuccess(wsOccurrence);
				} else {
					mLoaderOccurrenceGetListener.onOccurrenceGetFailed(mErrorCode);
				}
			}
		}

	}

	private class OccurrenceGetFullTask extends AsyncTask<Object, Long, WsOccurrence> {

		private BusinessErrorCode mErrorCode = null;

		@Override
		protected WsOccurrence doInBackground(Object... params) {
			long uid = (Long) params[0];
			Location location = (Location) params[1];

			OccurrenceBO bll = new OccurrenceBO();
			try {
				return bll.getOccurrenceFull(uid, location);
			} catch (BusinessException ex) {
				mErrorCode = ex.getErrorCode();
			}
			return null;
		}

		@Override
		protected void onPostExecute(WsOccurrence wsOccurrence) {
			if (mLoaderOccurrenceGetListener != null) {
				// As in the plain task, success is chosen by a null error code, so a null
				// WsOccurrence returned without an exception still reaches
				// onOccurrenceGetFullSuccess.
				if (mErrorCode == null) {
					mLoaderOccurrenceGetListener.onOccurrenceGetFullSuccess(wsOccurrence);
				} else {
					mLoaderOccurrenceGetListener.onOccurrenceGetFullFailed(mErrorCode);
				}
			}
		}

	}

}
