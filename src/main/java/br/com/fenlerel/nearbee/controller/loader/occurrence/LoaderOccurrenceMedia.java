/*
 * Uploads a media file for an occurrence on a pool thread and reports the result to a
 * LoaderOccurrenceMediaListener. sendMedia passes the uid, file path, MediaType and Location to an
 * OccurrenceSendMediaTask, whose doInBackground hands them to OccurrenceBO.sendOccurrenceMedia and
 * returns the resulting WsOccurrence. onPostExecute runs on the UI thread and picks the upload
 * success or failure callback by whether a BusinessException code was stored.
 */
package br.com.fenlerel.nearbee.controller.loader.occurrence;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.business.BusinessException.BusinessErrorCode;
import br.com.fenlerel.nearbee.business.occurrence.OccurrenceBO;
import br.com.fenlerel.nearbee.data.model.enums.MediaType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

public class LoaderOccurrenceMedia {

	private static final String TAG = LoaderOccurrenceMedia.class.getSimpleName();

	private LoaderOccurrenceMediaListener mLoaderOccurrenceListener = null;
	private OccurrenceSendMediaTask mOccurrenceSendMediaTask = null;

	public LoaderOccurrenceMedia(LoaderOccurrenceMediaListener listener) {
		mLoaderOccurrenceListener = listener;
	}

	public synchronized void sendMedia(long uid, String filePath, MediaType mediaType,
			Location location) {
		Log.d(TAG, "Request to send media");
		mOccurrenceSendMediaTask = new OccurrenceSendMediaTask();
		// The four arguments go in as Object varargs; their order uid, filePath, mediaType,
		// location must match indexes 0 to 3 in doInBackground, or the casts throw
		// ClassCastException.
		mOccurrenceSendMediaTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid, filePath,
				mediaType, location);
	}

	public synchronized void stopTask() {
		Log.d(TAG, "Request to stop task");
		if (mOccurrenceSendMediaTask != null) {
			// A cancelled upload skips onPostExecute, so neither upload callback fires for it.
			mOccurrenceSendMediaTask.cancel(true);
		}
	}

	private class OccurrenceSendMediaTask extends AsyncTask<Object, Long, WsOccurrence> {

		private BusinessErrorCode mErrorCode = null;

		@Override
		protected WsOccurrence doInBackground(Object... params) {
			long uid = (Long) params[0];
			String filePath = (String) params[1];
			MediaType mediaType = (MediaType) params[2];
			Location location = (Location) params[3];

			OccurrenceBO bll = new OccurrenceBO();
			try {
				return bll.sendOccurrenceMedia(uid, filePath, mediaType, location);
			} catch (BusinessException ex) {
				mErrorCode = ex.getErrorCode();
			}
			return null;
		}

		@Override
		protected void onPostExecute(WsOccurrence response) {
			if (mLoaderOccurrenceListener != null) {
				if (mErrorCode == null) {
					mLoaderOccurrenceListener.onOccurrenceMediaUploadSuccess(response);
				} else {
					mLoaderOccurrenceListener.onOccurrenceMediaUploadFailed(mErrorCode);
				}
			}
		}

	}
}
