/*
 * Loads the occurrences within a radius of a map coordinate on a pool thread and reports the list,
 * or a failure code, to a LoaderOccurrenceGetListListener. loadOccurrenceList starts an
 * OccurrenceListTask that calls OccurrenceBO.getOccurrenceList, and onPostExecute delivers the
 * result on the UI thread. Unlike the other occurrence loaders, a cancel through stopTask is also
 * reported, as a failure with GENERIC_ERROR.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class LoaderOccurrenceGetList {

	private static final String TAG = LoaderOccurrenceGetList.class.getSimpleName();

	private LoaderOccurrenceGetListListener mLoaderOccurrenceListener = null;
	private OccurrenceListTask mOccurrenceListTask = null;

	public LoaderOccurrenceGetList(LoaderOccurrenceGetListListener listener) {
		mLoaderOccurrenceListener = listener;
	}

	public synchronized void loadOccurrenceList(int radius, LatLng location) {
		Log.d(TAG, "Request to get occurrence list");
		mOccurrenceListTask = new OccurrenceListTask();
		mOccurrenceListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, radius, location);
	}

	public synchronized void stopTask() {
		Log.d(TAG, "Request to stop task");
		if (mOccurrenceListTask != null) {
			mOccurrenceListTask.cancel(true);
		}
	}

	private class OccurrenceListTask extends AsyncTask<Object, Long, List<WsOccurrence>> {

		private BusinessErrorCode mErrorCode = null;

		@Override
		protected List<WsOccurrence> doInBackground(Object... params) {
			// radius was autoboxed to Integer, and location is a LatLng rather than a Location;
			// both follow the order passed in loadOccurrenceList.
			int radius = (Integer) params[0];
			LatLng location = (LatLng) params[1];

			OccurrenceBO bll = new OccurrenceBO();
			try {
				return bll.getOccurrenceList(radius, location);
			} catch (BusinessException ex) {
				mErrorCode = ex.getErrorCode();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<WsOccurrence> response) {
			if (mLoaderOccurrenceListener != null) {
				if (mErrorCode == null) {
					mLoaderOccurrenceListener.onOccurrenceGetListSuccess(response);
				} else {
					mLoaderOccurrenceListener.onOccurrenceGetListFailed(mErrorCode);
				}
			}
		}
		
		/**
		 * AsyncTask calls this on the UI thread instead of onPostExecute after a cancel, so a
		 * caller waiting on the list still gets a final callback; any partial result is ignored.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (mLoaderOccurrenceListener != null) {
				mLoaderOccurrenceListener.onOccurrenceGetListFailed(BusinessErrorCode.GENERIC_ERROR);
			}
		}

	}

}
