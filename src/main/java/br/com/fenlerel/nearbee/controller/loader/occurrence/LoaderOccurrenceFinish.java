/*
 * Asks the business layer to finish an occurrence with a FinishReason on a background thread and
 * hands the outcome to a LoaderOccurrenceFinishListener on the UI thread. finish starts an
 * OccurrenceFinishTask, and doInBackground calls OccurrenceBO.finish and records any
 * BusinessException code. onPostExecute chooses the callback from that code. stopTask cancels the
 * latest task with interruption; Android then skips onPostExecute, so no callback fires.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.model.enums.FinishReason;

public class LoaderOccurrenceFinish {

	private static final String TAG = LoaderOccurrenceFinish.class.getSimpleName();

	private LoaderOccurrenceFinishListener mLoaderOccurrenceListener = null;
	private OccurrenceFinishTask mOccurrenceFinishTask = null;

	public LoaderOccurrenceFinish(LoaderOccurrenceFinishListener listener) {
		mLoaderOccurrenceListener = listener;
	}

	public synchronized void finish(long uid, Location location, FinishReason finishReason) {
		Log.d(TAG, "Request to finish");
		mOccurrenceFinishTask = new OccurrenceFinishTask();
		mOccurrenceFinishTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid, location, finishReason);
	}

	public synchronized void stopTask() {
		Log.d(TAG, "Request to stop task");
		if (mOccurrenceFinishTask != null) {
			mOccurrenceFinishTask.cancel(true);
		}
	}

	private class OccurrenceFinishTask extends AsyncTask<Object, Long, Object> {

		/**
		 * Set only on the pool thread when the business call throws, then read in onPostExecute; a
		 * non-null value means failure whatever the returned object is.
		 */
		private BusinessErrorCode mErrorCode = null;

		@Override
		protected Object doInBackground(Object... params) {
			// uid was autoboxed to Long when passed as Object, so it is unboxed here; the index
			// order mirrors the call in finish.
			long uid = (Long) params[0];
			Location location = (Location) params[1];
			FinishReason finishReason = (FinishReason) params[2];
			
			OccurrenceBO bll = new OccurrenceBO();
			try {
				return bll.finish(uid, location, finishReason);
			} catch (BusinessException ex) {
				mErrorCode = ex.getErrorCode();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object response) {
			if (mLoaderOccurrenceListener != null) {
				if (mErrorCode == null) {
					mLoaderOccurrenceListener.onOccurrenceFinishSuccess(response);
				} else {
					mLoaderOccurrenceListener.onOccurrenceFinishFailed(mErrorCode);
				}
			}
		}

	}

}
