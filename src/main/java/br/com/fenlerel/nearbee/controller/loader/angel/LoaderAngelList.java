package br.com.fenlerel.nearbee.controller.loader.angel;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.angel.AngelBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

import java.util.List;

/**
 * Loads the angel list with an AsyncTask and reports to a LoaderListener.
 */
public class LoaderAngelList {

	private static final String TAG = LoaderAngelList.class.getSimpleName();
	
	/**
	 * Listener notified with the result, if configured 
	 */
	private LoaderListener mLoaderListener = null;
	
	/**
	 * Task running 
	 */
	private AngelListTask mAngelListTask = null;
	
	/**
	 * Stores the listener
	 * 
	 * @param loaderListener Listener implementation
	 */
	public LoaderAngelList(LoaderListener loaderListener) {
		// May be null, in which case results are discarded.
		this.mLoaderListener = loaderListener;
	}
	
	/**
	 * Load the angel list
	 * 
	 */
	public synchronized void loadAngelList(Location location) {
		Log.d(TAG, "Request to loag angel list");
	
		// Replaces the reference, so stopTask only cancels the latest task; earlier ones keep
		// running.
		mAngelListTask = new AngelListTask();
		// Thread pool executor lets this run alongside other loaders instead of waiting in the
		// serial queue.
		mAngelListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, location);
	}
	
	/**
	 * Stop the loader task
	 */
	public synchronized void stopTask() {
		Log.d(TAG, "Request to stop task");
		
		if(null != mAngelListTask) {
			// Interrupts the task; once cancelled, onPostExecute is not called, so the listener
			// hears nothing.
			mAngelListTask.cancel(true);
		}
	}

	/**
	 * Angel list AsyncTask class
	 *
	 */
	private class AngelListTask extends AsyncTask<Object, Long, List<WsUser>> {
		
		/**
		 * Non-null only after a failure; onPostExecute uses it to choose between success and
		 * failure.
		 */
		private BusinessException.BusinessErrorCode mErrorCode = null;
		
		/**
		 * Background AsyncTask method
		 * 
		 * @param params The user location
		 */
		@Override
		protected List<WsUser> doInBackground(Object... params) {
			
			// Expects exactly one Location parameter, as passed by loadAngelList.
			Location location = (Location) params[0];
			
			try {
				AngelBO angelBO = new AngelBO();
				return angelBO.getAngelList(location);
			} catch (BusinessException e) {
				this.mErrorCode = e.getErrorCode();
			}
						
			// Returned only on failure, with mErrorCode already set.
			return null;
		}
		
		/**
		 * Called at the end of doInBackground
		 * 
		 * @param users Angel list
		 */
		@Override
		protected void onPostExecute(List<WsUser> users) {
			
			if(null != mLoaderListener) {
				// A null list with no error code still counts as success.
				if(null == mErrorCode) {
					mLoaderListener.onSuccess(users);
				} else {
					mLoaderListener.onFailed(mErrorCode);	
				}
			}
		}
	}
}
