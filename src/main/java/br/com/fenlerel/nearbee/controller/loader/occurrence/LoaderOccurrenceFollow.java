/*
 * Sends a follow request for an occurrence at a location on a pool thread and reports the outcome
 * to a LoaderOccurrenceFollowListener. Control goes from sendFollow to
 * OccurrenceFollowTask.doInBackground, which calls OccurrenceBO.follow. onPostExecute then runs on
 * the UI thread and uses the stored error code to pick onOccurrenceFollowSuccess or
 * onOccurrenceFollowFailed.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;

public class LoaderOccurrenceFollow {

	private static final String TAG = LoaderOccurrenceFollow.class.getSimpleName();

	private LoaderOccurrenceFollowListener mLoaderOccurrenceListener = null;
	private OccurrenceFollowTask mOccurrenceFollowTask = null;

	/**
	 * The listener may be null; results are then still computed but dropped in onPostExecute.
	 */
	public LoaderOccurrenceFollow(LoaderOccurrenceFollowListener listener) {
		mLoaderOccurrenceListener = listener;
	}

	public synchronized void sendFollow(long uid, Location location) {
		Log.d(TAG, "Request to send follow");
		mOccurrenceFollowTask = new OccurrenceFollowTask();
		mOccurrenceFollowTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid, location);
	}

	public synchronized void stopTask() {
		Log.d(TAG, "Request to stop task");
		// cancel(true) interrupts the running task; a cancelled AsyncTask gets onCancelled instead
		// of onPostExecute, and this class does not override it, so the listener hears nothing.
		if (mOccurrenceFollowTask != null) {
			mOccurrenceFollowTask.cancel(true);
		}
	}

	private class OccurrenceFollowTask extends AsyncTask<Object, Long, Object> {

		private BusinessErrorCode mErrorCode = null;

		@Override
		protected Object doInBackground(Object... params) {
			long uid = (Long) params[0];
			Location location = (Location) params[1];
			
			OccurrenceBO bll = new OccurrenceBO();
			try {
				return bll.follow(uid, location);
			} catch (BusinessException ex) {
				mErrorCode = ex.getErrorCode();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object response) {
			if (mLoaderOccurrenceListener != null) {
				if (mErrorCode == null) {
					mLoaderOccurrenceListener.onOccurrenceFollowSuccess(response);
				} else {
					mLoaderOccurrenceListener.onOccurrenceFollowFailed(mErrorCode);
				}
			}
		}

	}

}
