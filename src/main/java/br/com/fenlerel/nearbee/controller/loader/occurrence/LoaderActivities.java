/*
 * Loads the activity list for a location in the background through NotificationBO.getManagerList
 * and reports the outcome, on the main thread, to the listener given at construction. Each
 * getManagerList call starts a new ManagerTask and keeps only it in mManagerTask, so stopTask
 * cancels just the latest one.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.notification.NotificationBO;
import br.com.fenlerel.nearbee.data.model.response.WsActivity;

import java.util.List;

/**
 * Activities loader
 */
public class LoaderActivities {
	/** Log tag */
	private static final String TAG = LoaderActivities.class.getSimpleName();
	/** Loader listener */
	private LoaderActivitiesListener mLoaderActivitiesListener = null;
	private ManagerTask mManagerTask = null;
	
	/**
	 * Construtor of the class
	 * @param loaderActivitiesListener
	 */
	public LoaderActivities(LoaderActivitiesListener loaderActivitiesListener){
		mLoaderActivitiesListener = loaderActivitiesListener;
	}

	/**
	 * Method that get manager list
	 * @param location
	 */
	public synchronized void getManagerList(Location location){
		Log.d(TAG,"Request to get activities list");
		
		mManagerTask = new ManagerTask();
		mManagerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location);
	}
	
	/**
	 * Method that stop all tasks from this loader
	 */
	public synchronized void stopTask(){
		Log.d(TAG,"Request to stop task");
		if (mManagerTask != null)
			mManagerTask.cancel(true);
	}

	/**
	 * ManagerTask
	 */
	private class ManagerTask extends AsyncTask<Object, Long, List<WsActivity>>{
		private BusinessException.BusinessErrorCode mErrorCode = null;
		
		@Override
		protected List<WsActivity> doInBackground(Object... params) {
			Location location = (Location) params[0];

			try {
				NotificationBO bo = new NotificationBO();
				return bo.getManagerList(location);
				
			} catch (BusinessException e) {
				// A failure is marked by the stored error code, not by the null return. A
				// BusinessException sets mErrorCode, so onPostExecute reports failure, while a
				// query that returns null without throwing still reaches onManagerListSuccess with
				// null.
				mErrorCode = e.getErrorCode();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<WsActivity> result) {
			// This is not called for a task cancelled by stopTask, so a cancelled request produces
			// no listener call.
			if (mLoaderActivitiesListener != null){
				if (mErrorCode == null)
					mLoaderActivitiesListener.onManagerListSuccess(result);
				else
					mLoaderActivitiesListener.onManagerListFailed(mErrorCode);
			}
		}
	}
}
