/*
 * Sends a single authority alert for an occurrence in the background and reports the result to a
 * LoaderOccurrenceAuthorityListener on the main thread. sendAuthorityAlert starts a new task on
 * the AsyncTask thread pool and keeps it in mOccurrenceSendAuthorityAlert, replacing any earlier
 * one, so stopTask cancels only the latest. The task unpacks occurrenceId, authorityAlertId and
 * location by position and calls OccurrenceBO.sendAuthorityAlert.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

/**
 * Occurrence authority alert loader
 */
public class LoaderOccurrenceAuthority {
	/** Log tag */
	private static final String TAG = LoaderOccurrenceAuthority.class.getSimpleName();
	/** Loader listener */
	private LoaderOccurrenceAuthorityListener mLoaderOccurrenceListener = null;
	/** Task that send communication to server */
	private OccurrenceSendAuthorityAlert mOccurrenceSendAuthorityAlert = null;
	
	/**
	 * Construtor of the class
	 * @param loaderOccurrenceListener
	 */
	public LoaderOccurrenceAuthority(LoaderOccurrenceAuthorityListener loaderOccurrenceListener){
		mLoaderOccurrenceListener = loaderOccurrenceListener;
	}

	/**
	 * Method that send authority alert to occurrence
	 * @param occurrenceId
	 * @param authorityAlertId
	 * @param location
	 */
	public synchronized void sendAuthorityAlert(long occurrenceId, int authorityAlertId, Location location){
		Log.d(TAG,"Request to send authority alert");
		
		mOccurrenceSendAuthorityAlert = new OccurrenceSendAuthorityAlert();
		// occurrenceId boxes to Long and authorityAlertId to Integer, the exact types cast back at
		// params[0] and params[1]. Changing either parameter type here without changing the casts
		// would throw ClassCastException in the background.
		mOccurrenceSendAuthorityAlert.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, occurrenceId, authorityAlertId, location);
	}
	
	/**
	 * Method that stop all tasks from this loader
	 */
	public synchronized void stopTask(){
		Log.d(TAG,"Request to stop task");
		if (mOccurrenceSendAuthorityAlert != null)
			mOccurrenceSendAuthorityAlert.cancel(true);
	}

	/**
	 * OccurrenceSendAuthorityAlert
	 */
	private class OccurrenceSendAuthorityAlert extends AsyncTask<Object, Long, WsOccurrence>{
		private BusinessException.BusinessErrorCode mErrorCode = null;
		
		@Override
		protected WsOccurrence doInBackground(Object... params) {
			long occurrenceId = (Long) params[0];
			int authorityAlertId = (Integer) params[1];
			Location location = (Location) params[2];

			try {
				OccurrenceBO bo = new OccurrenceBO();
				return bo.sendAuthorityAlert(occurrenceId, authorityAlertId, location);
				
			} catch (BusinessException e) {
				// A BusinessException becomes a stored error code and a null result. onPostExecute
				// decides by the code alone, so a null result without an exception still counts as
				// success.
				mErrorCode = e.getErrorCode();
				return null;
			}
		}

		@Override
		protected void onPostExecute(WsOccurrence result) {
			// A task cancelled through stopTask never reaches this method, so the listener gets no
			// call for it.
			if (mLoaderOccurrenceListener != null){
				if (mErrorCode == null)
					mLoaderOccurrenceListener.onOccurrenceAuthorityAlertSuccess(result);
				else
					mLoaderOccurrenceListener.onOccurrenceAuthorityAlertFailed(mErrorCode);
			}
		}
	}			

}
