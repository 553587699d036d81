package br.com.fenlerel.nearbee.controller.loader.angel;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.angel.AngelBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

/**
 * Removes an angel with an AsyncTask and reports the updated user to a LoaderListener.
 */
public class LoaderAngelRemove {

	private static final String TAG = LoaderAngelRemove.class.getSimpleName();
	
	/**
	 * Listener notified with the result, if configured 
	 */
	private LoaderListener mLoaderListener = null;
	
	/**
	 * Task running 
	 */
	private RemoveAngelTask mRemoveAngelTask = null;
	
	/**
	 * Stores the listener
	 * 
	 * @param loaderListener Listener implementation
	 */
	public LoaderAngelRemove(LoaderListener loaderListener) {
		// Optional; with null, nothing is notified.
		this.mLoaderListener = loaderListener;
	}
	
	/**
	 * Remove an angel
	 * 
	 */
	public synchronized void removeAngel(long idUser, Location location) {
		Log.d(TAG, "Request to remove angel");
	
		// Overwrites any previous task reference without cancelling the earlier task.
		mRemoveAngelTask = new RemoveAngelTask();
		// Arguments must match the casts in doInBackground: the Long id, then the Location.
		mRemoveAngelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, idUser, location);
	}
	
	/**
	 * Stop the loader task
	 */
	public synchronized void stopTask() {
		Log.d(TAG, "Request to stop task");
		
		if(null != mRemoveAngelTask) {
			// Cancelling suppresses onPostExecute, so the caller gets no callback.
			mRemoveAngelTask.cancel(true);
		}
	}

	/**
	 * Angel remove AsyncTask class
	 *
	 */
	private class RemoveAngelTask extends AsyncTask<Object, Long, WsUser> {
		
		/**
		 * Holds the failure code; it stays null on success.
		 */
		private BusinessException.BusinessErrorCode mErrorCode = null;
		
		/**
		 * Background AsyncTask method
		 * 
		 * @param params The user id as Long and the user location
		 */
		@Override
		protected WsUser doInBackground(Object... params) {
			
			// Unboxing throws if the first parameter is not a non-null Long.
			long idUser = (Long)params[0];
			Location location = (Location) params[1];
			
			try {
				AngelBO angelBO = new AngelBO();
				return angelBO.removeAngel(idUser, location);
			} catch (BusinessException e) {
				this.mErrorCode = e.getErrorCode();
			}
						
			// Only reached when the business call failed.
			return null;
		}
		
		/**
		 * Called at the end of doInBackground
		 * 
		 * @param wsUser Updated POJO
		 */
		@Override
		protected void onPostExecute(WsUser wsUser) {
			
			if(null != mLoaderListener) {
				// Success is signalled by the absence of an error code, not by a non-null result.
				if(null == mErrorCode) {
					mLoaderListener.onSuccess(wsUser);
				} else {
					mLoaderListener.onFailed(mErrorCode);	
				}
			}
		}
	}
}
