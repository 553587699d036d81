package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.model.enums.EvaluationType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

import java.util.List;

/**
 * Beezer Evaluation background loader
 */
public class LoaderBeezerEvaluation {
	/** Log tag */
	private static final String TAG = LoaderBeezerEvaluation.class.getSimpleName();
	/** Loader listener */
	private LoaderBeezerEvaluationListener mLoaderListener = null;
	/** Task that send communication to server */
	private BeezerCreateTask mBeezerCreateTask = null;
	
	/**
	 * Construtor of the class
	 * @param loaderListener
	 */
	public LoaderBeezerEvaluation(LoaderBeezerEvaluationListener loaderListener){
		mLoaderListener = loaderListener;
	}

	/**
	 * Method that sends a beezer evaluation to the server
	 * @param beezerId
	 * @param location
	 * @param comment
	 * @param evaluationType
	 * @param mediaIds
	 */
	public synchronized void evaluateBeezer(long beezerId, 
						Location location,
						String comment, 
						EvaluationType evaluationType, 
						List<Long> mediaIds){
		Log.d(TAG,"Request to evaluate beezer");
		
		// Only the most recent task is held, so a later call leaves earlier tasks uncancellable
		// through stopTask.
		mBeezerCreateTask = new BeezerCreateTask();
		// The parameter order here is the contract for the index casts in doInBackground; beezerId
		// is autoboxed to Long.
		mBeezerCreateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, beezerId, location, comment, evaluationType, mediaIds);
	}
	
	/**
	 * Method that stop all tasks from this loader
	 */
	public synchronized void stopTask(){
		Log.d(TAG,"Request to stop task");
		if (mBeezerCreateTask != null)
			mBeezerCreateTask.cancel(true);
	}

	/**
	 * Task that sends the beezer evaluation
	 */
	private class BeezerCreateTask extends AsyncTask<Object, Long, WsOccurrence>{
		private BusinessException.BusinessErrorCode mErrorCode = null;
		
		@Override
		protected WsOccurrence doInBackground(Object... params) {
			// Each cast must match the argument order in evaluateBeezer, or a ClassCastException
			// is thrown on the pool thread.
			long beezerId = (Long) params[0];
			Location location = (Location) params[1];
			String comment = (String) params[2];
			EvaluationType evaluationType = (EvaluationType) params[3];
			// Unchecked cast; the list's element type is not verified at runtime.
			List<Long> mediaIds = (List<Long>) params[4];

			try {
				OccurrenceBO bo = new OccurrenceBO();
				return bo.evaluate(beezerId, location, comment, evaluationType, mediaIds);
				
			} catch (BusinessException e) {
				// Only BusinessException is caught; any other exception ends the task on the
				// background thread.
				mErrorCode = e.getErrorCode();
				return null;
			}
		}

		@Override
		protected void onPostExecute(WsOccurrence result) {
			if (mLoaderListener != null){
				// Success is decided by the absence of an error code, not by a non-null result.
				if (mErrorCode == null)
					mLoaderListener.onBeezerEvaluationSuccess(result);
				else
					mLoaderListener.onBeezerEvaluationFailed(mErrorCode);
			}
		}
	}			

}
