package br.com.fenlerel.nearbee.controller.loader.angel;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.angel.AngelBO;
import br.com.fenlerel.nearbee.controller.loader.LoaderListener;
import br.com.fenlerel.nearbee.data.model.response.WsUser;

/**
 * Registers an angel with an AsyncTask and reports the updated user to a LoaderListener.
 */
public class LoaderAngelRegister {

	private static final String TAG = LoaderAngelRegister.class.getSimpleName();
	
	/**
	 * Listener notified with the result, if configured 
	 */
	private LoaderListener mLoaderListener = null;
	
	/**
	 * Task running 
	 */
	private RegisterAngelTask mRegisterAngelTask = null;
	
	/**
	 * Stores the listener
	 * 
	 * @param loaderListener Listener implementation
	 */
	public LoaderAngelRegister(LoaderListener loaderListener) {
		// Null is allowed; the outcome is then dropped silently.
		this.mLoaderListener = loaderListener;
	}
	
	/**
	 * Register an angel
	 * 
	 */
	public synchronized void registerAngel(long idUser, Location location) {
		Log.d(TAG, "Request to register angel");
	
		// Only the newest task is tracked for stopTask.
		mRegisterAngelTask = new RegisterAngelTask();
		// The id is boxed as a Long, which doInBackground unboxes.
		mRegisterAngelTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, idUser, location);
	}
	
	/**
	 * Stop the loader task
	 */
	public synchronized void stopTask() {
		Log.d(TAG, "Request to stop task");
		
		if(null != mRegisterAngelTask) {
			// A cancelled task skips onPostExecute, so neither listener method is called.
			mRegisterAngelTask.cancel(true);
		}
	}

	/**
	 * Angel register AsyncTask class
	 *
	 */
	private class RegisterAngelTask extends AsyncTask<Object, Long, WsUser> {
		
		/**
		 * Set when the business call throws; success is decided by this being null.
		 */
		private BusinessException.BusinessErrorCode mErrorCode = null;
		
		/**
		 * Background AsyncTask method
		 * 
		 * @param params The user id as Long and the user location
		 */
		@Override
		protected WsUser doInBackground(Object... params) {
			
			// Parameter order is fixed: user id first, then location.
			long idUser = (Long)params[0];
			Location location = (Location) params[1];
			
			try {
				AngelBO angelBO = new AngelBO();
				return angelBO.registerAngel(idUser, location);
			} catch (BusinessException e) {
				this.mErrorCode = e.getErrorCode();
			}
						
			// Reached only after an exception has been captured into mErrorCode.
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
				// A null result without an error code is still reported as success.
				if(null == mErrorCode) {
					mLoaderListener.onSuccess(wsUser);
				} else {
					mLoaderListener.onFailed(mErrorCode);	
				}
			}
		}
	}
}
