/*
 * Sends occurrence actions to the server off the main thread: creating an occurrence, and
 * attaching media, an authority alert, a description or a store item to one. Each public method
 * starts a new task of its own type on the AsyncTask thread pool and packs its arguments as Object
 * varargs. The task unpacks them by position, calls the matching OccurrenceBO method and then, on
 * the main thread, calls the success or failed method of the listener given at construction. The
 * five task fields keep the most recent task of each type so stopTask can cancel them.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.model.enums.MediaType;
import br.com.fenlerel.nearbee.data.model.enums.VisibilityType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

/**
 * Occurrence loader
 */
public class LoaderOccurrence {
	/** Log tag */
	private static final String TAG = LoaderOccurrence.class.getSimpleName();
	/** Loader listener */
	private LoaderOccurrenceListener mLoaderOccurrenceListener = null;
	/** Task that send communication to server */
	private OccurrenceSendAudioTask mOccurrenceSendAudioTask = null;
	/**
	 * Like mOccurrenceSendAudioTask, each of these holds only the most recently started task of
	 * its type. A second call of the same method replaces the reference, which leaves the earlier
	 * task running but out of stopTask's reach.
	 */
	private OccurrenceSendAuthorityAlert mOccurrenceSendAuthorityAlert = null;
	private OccurrenceSendDescription mOccurrenceSendDescription = null;
	private OccurrenceCreateTask mOccurrenceCreateTask = null;
	private OccurrenceSendItemIdTask mOccurrenceSendItemIdTask = null;
	
	/**
	 * Construtor of the class
	 * @param loaderOccurrenceListener
	 */
	public LoaderOccurrence(LoaderOccurrenceListener loaderOccurrenceListener){
		mLoaderOccurrenceListener = loaderOccurrenceListener;
	}

	/**
	 * Method that create occurrence
	 * @param categoryId
	 * @param location
	 * @param visibilityType
	 * @param isAnonymous
	 */
	public synchronized void createOccurrence(int categoryId, Location location, VisibilityType visibilityType, boolean isAnonymous){
		Log.d(TAG,"Request to create occurrence");
		
		mOccurrenceCreateTask = new OccurrenceCreateTask();
		// Arguments are autoboxed in this order and unpacked by index in OccurrenceCreateTask, so
		// the two must stay aligned. categoryId boxes to Integer and isAnonymous to Boolean, which
		// is exactly what params[0] and params[3] are cast to; passing a long here would box to
		// Long and make the Integer cast throw ClassCastException.
		mOccurrenceCreateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categoryId, location, visibilityType, isAnonymous);
	}
	
	/**
	 * Method that send audio to occurrence
	 * @param occurrenceId
	 * @param mediaPath
	 * @param mediaType
	 * @param location
	 */
	public synchronized void sendAudio(long occurrenceId, String mediaPath, MediaType mediaType, Location location){
		Log.d(TAG,"Request to send audio");
		
		mOccurrenceSendAudioTask = new OccurrenceSendAudioTask();
		// The path and media type go unchanged to OccurrenceBO.sendOccurrenceMedia; this loader
		// does not read the file itself.
		mOccurrenceSendAudioTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, occurrenceId, mediaPath, mediaType, location);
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
		// occurrenceId boxes to Long and authorityAlertId to Integer, matching the casts in
		// OccurrenceSendAuthorityAlert. The location is only forwarded, so a null location passes
		// the cast unchanged.
		mOccurrenceSendAuthorityAlert.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, occurrenceId, authorityAlertId, location);
	}
	
	/**
	 * Method that send description to occurrence
	 * @param occurrenceId
	 * @param description
	 * @param location
	 */
	public synchronized void sendDescription(long occurrenceId, String description, Location location){
		Log.d(TAG,"Request to send description");
		
		mOccurrenceSendDescription = new OccurrenceSendDescription();
		mOccurrenceSendDescription.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, occurrenceId, description, location);
	}

	/**
	 * Method that send item id to occurrence
	 * @param occurrenceId
	 * @param storeItemId
	 * @param location
	 */
	public synchronized void sendItemId(long occurrenceId, int storeItemId, Location location){
		Log.d(TAG,"Request to send itemId");
		
		mOccurrenceSendItemIdTask = new OccurrenceSendItemIdTask();
		mOccurrenceSendItemIdTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, occurrenceId, storeItemId, location);
	}
	
	/**
	 * Method that stop all tasks from this loader
	 */
	public synchronized void stopTask(){
		Log.d(TAG,"Request to stop task");
		// cancel(true) may interrupt a task already in its background step and keeps onPostExecute
		// from running, so after stopTask the listener receives no result for any task cancelled
		// here. A null field means that kind of task was never started.
		if (mOccurrenceCreateTask != null)
			mOccurrenceCreateTask.cancel(true);
		if (mOccurrenceSendAudioTask != null)
			mOccurrenceSendAudioTask.cancel(true);
		if (mOccurrenceSendAuthorityAlert != null)
			mOccurrenceSendAuthorityAlert.cancel(true);
		if (mOccurrenceSendDescription != null)
			mOccurrenceSendDescription.cancel(true);		
		if (mOccurrenceSendDescription != null)
			mOccurrenceSendDescription.cancel(true);
		if (mOccurrenceSendItemIdTask != null)
			mOccurrenceSendItemIdTask.cancel(true);
	}

	/**
	 * OccurrenceSendItemIdTask
	 */
	private class OccurrenceSendItemIdTask extends AsyncTask<Object, Long, WsOccurrence>{
		/**
		 * This stays null on success. doInBackground sets it on the worker thread when
		 * OccurrenceBO throws a BusinessException, and onPostExecute reads it afterwards on the
		 * main thread to choose the listener method.
		 */
		private BusinessException.BusinessErrorCode mErrorCode = null;
		
		@Override
		protected WsOccurrence doInBackground(Object... params) {
			// The casts mirror the order in which sendItemId packs its arguments: Long, Integer,
			// Location.
			long occurrenceId = (Long) params[0];
			int itemId = (Integer) params[1];
			Location location = (Location) params[2];

			try {
				OccurrenceBO bo = new OccurrenceBO();
				return bo.sendItemId(occurrenceId, itemId, location);
				
			} catch (BusinessException e) {
				// Only BusinessException is turned into a failure callback; other exceptions from
				// the call are not caught here. The null return plays no part in choosing the
				// outcome, because onPostExecute checks only the error code, so a null from
				// sendItemId without an exception is reported as a success with null.
				mErrorCode = e.getErrorCode();
				return null;
			}
		}

		@Override
		protected void onPostExecute(WsOccurrence result) {
			if (mLoaderOccurrenceListener != null){
				if (mErrorCode == null)
					mLoaderOccurrenceListener.onOccurrenceItemSuccess(result);
				else
					mLoaderOccurrenceListener.onOccurrenceItemFailed(mErrorCode);
			}
		}
	}			
	
	/**
	 * OccurrenceSendDescription
	 */
	private class OccurrenceSendDescription extends AsyncTask<Object, Long, WsOccurrence>{
		private BusinessException.BusinessErrorCode mErrorCode = null;
		
		@Override
		protected WsOccurrence doInBackground(Object... params) {
			long occurrenceId = (Long) params[0];
			String description = (String) params[1];
			Location location = (Location) params[2];

			try {
				OccurrenceBO bo = new OccurrenceBO();
				return bo.sendDescription(occurrenceId, description, location);
				
			} catch (BusinessException e) {
				mErrorCode = e.getErrorCode();
				return null;
			}
		}

		@Override
		protected void onPostExecute(WsOccurrence result) {
			if (mLoaderOccurrenceListener != null){
				if (mErrorCode == null)
					mLoaderOccurrenceListener.onOccurrenceDescriptionSuccess(result);
				else
					mLoaderOccurrenceListener.onOccurrenceDescriptiontFailed(mErrorCode);
			}
		}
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
				mErrorCode = e.getErrorCode();
				return null;
			}
		}

		@Override
		protected void onPostExecute(WsOccurrence result) {
			if (mLoaderOccurrenceListener != null){
				if (mErrorCode == null)
					mLoaderOccurrenceListener.onOccurrenceAuthorityAlertSuccess(result);
				else
					mLoaderOccurrenceListener.onOccurrenceAuthorityAlertFailed(mErrorCode);
			}
		}
	}			
	
	/**
	 * OccurrenceSendAudioTask
	 */
	private class OccurrenceSendAudioTask extends AsyncTask<Object, Long, WsOccurrence>{
		private BusinessException.BusinessErrorCode mErrorCode = null;
		
		@Override
		protected WsOccurrence doInBackground(Object... params) {
			// params holds four entries here, one more than in the other send tasks, because
			// sendAudio packs the media path as well as the type.
			long occurrenceId = (Long) params[0];
			String mediaPath = (String) params[1];
			MediaType type = (MediaType) params[2];
			Location location = (Location) params[3];

			try {
				OccurrenceBO bo = new OccurrenceBO();
				return bo.sendOccurrenceMedia(occurrenceId, mediaPath, type, location);
				
			} catch (BusinessException e) {
				mErrorCode = e.getErrorCode();
				return null;
			}
		}

		@Override
		protected void onPostExecute(WsOccurrence result) {
			if (mLoaderOccurrenceListener != null){
				if (mErrorCode == null)
					mLoaderOccurrenceListener.onOccurrenceMediaUploadSuccess(result);
				else
					mLoaderOccurrenceListener.onOccurrenceMediaUploadFailed(mErrorCode);
			}
		}
	}			
	

	/**
	 * OccurrenceCreateTask
	 */
	private class OccurrenceCreateTask extends AsyncTask<Object, Long, WsOccurrence>{
		private BusinessException.BusinessErrorCode mErrorCode = null;
		
		@Override
		protected WsOccurrence doInBackground(Object... params) {
			int categoryId = (Integer) params[0];
			Location location = (Location) params[1];
			VisibilityType visibilityType = (VisibilityType) params[2];
			// Unboxing the Boolean back to boolean never meets null, because createOccurrence, the
			// only place this task is started, packs a primitive boolean.
			boolean isAnonymous = (Boolean) params[3];

			try {
				OccurrenceBO bo = new OccurrenceBO();
				return bo.createOccurrence(categoryId, location, visibilityType, isAnonymous);
				
			} catch (BusinessException e) {
				mErrorCode = e.getErrorCode();
				return null;
			}
		}

		@Override
		protected void onPostExecute(WsOccurrence result) {
			// Create results go to onOccurrenceCreatedSuccess and onOccurrenceCreatedFailed,
			// separate from the four send outcomes, so a listener can tell which step finished.
			if (mLoaderOccurrenceListener != null){
				if (mErrorCode == null)
					mLoaderOccurrenceListener.onOccurrenceCreatedSuccess(result);
				else
					mLoaderOccurrenceListener.onOccurrenceCreatedFailed(mErrorCode);
			}
		}
	}			

}
